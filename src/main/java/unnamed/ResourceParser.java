/*
 * Turns a markup resource file into a table of named Renderable objects. load parses the file into
 * a document tree and visits each named child of the resources element. By local name it hands
 * each child to the rectangle, layer, image or patch builder and stores each non-null result with
 * putResource. The builders read attributes through small helpers that return defaults for absent
 * or malformed values. Image and patch builders open entries from the archive that load keeps in
 * imageSource, and layers recurse into the same builders for their children.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import ixribex.microedition.midlet.PersiaMidlet;

public final class ResourceParser {
    /**
     * Archive that the image and patch builders read entries from; load sets it before parsing, so
     * the builders depend on load having run.
     */
    private ResourceArchive imageSource;
    /**
     * Name-to-Renderable table created in the constructor; load adds to it without clearing it, so
     * repeated loads merge and a name seen again replaces its older entry.
     */
    private Hashtable resources;
	
    /**
     * Returns null and stores nothing when either argument is null; otherwise it replaces any
     * entry under the same name and returns the displaced one, as Hashtable.put does.
     */
    public final Renderable putResource(String name, Renderable resource) {
        if (name != null && resource != null) 
        	return (Renderable)resources.put(name, resource);
        else
        	return null;
    }

    /**
     * Tries the key as given, then its mapChars form; a null key, a missing entry or a value that
     * is not a Renderable all give null.
     */
    public final Renderable getResource(String key) {
        if (key != null) {
            Object draw = resources.get(key);
			// fall back to the mapped form of the key:
			if (draw == null) draw = resources.get(TextUtil.mapChars(key));

            if (draw instanceof Renderable)
                return (Renderable)draw;
            else
                return null;
        } else
            return null;
    }

	/**
	 * An absent attribute gives 0x00ffffff, and the same value is passed to ColorParser as its
	 * fallback for unparsable text.
	 */
	private static int parseColor(Attribute attr) {
		if (attr == null) return 0x00ffffff;
		return ColorParser.parse(TextUtil.stripUnmapped(attr.getValue()), 0x00ffffff);
	}
	
	/**
	 * Absent or non-integer values become 0, so missing padding sides, widths, positions and
	 * indexes all default to 0.
	 */
	private static int parseIntValue(Attribute attr) {
		if (attr == null) return 0;
		
		try {
			return Integer.parseInt(TextUtil.stripUnmapped(attr.getValue()));
		} catch (NumberFormatException nfe) {
			return 0;
		}
	}
	
	/**
	 * Splits at the first ';' into x and y, e.g. "10;20" gives (10,20); a value with no separator,
	 * one starting with ';' or one with a non-integer half gives null.
	 */
	private static Point parsePoint(Attribute attr) {
		if (attr == null) return null;
		
		String value = TextUtil.stripUnmapped(attr.getValue()).toLowerCase();

		int point = value.indexOf(";");
		if (point > 0) try {
			return new Point(Integer.parseInt(value.substring(0, point)),
										 Integer.parseInt(value.substring(point+1, value.length())));
		} catch (NumberFormatException nfe) {
			return null;
		} else
			return null;
	}

	/**
	 * Any exception from the lookup becomes null, so callers treat a failed lookup the same as an
	 * absent element.
	 */
	private static ElementNode findElement(NodeBuilder nb, String name) {

		try {
			return nb.getElement(name);
		} 
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null unless the node is a rectangle. When a gradient child exists, the result is a
	 * ShadedPanel built from the gradient and stroke only, so corner arcs and the solid color are
	 * read but not used. Otherwise it builds a RepeatedStrip from the solid color, stroke and
	 * corner arcs.
	 */
	private Renderable buildRectangle(ElementNode root) {
		if (root.getLocalName().equals(TextUtil.mapChars("rectangle"))) {
			ElementNode corner   = null;
			ElementNode stroke   = null;
			ElementNode solid = null;
			ElementNode gradient = null;
			int c_arc_width  = 0;
			int c_arc_height = 0;
			
			int solid_color = 0x00ffffff; //white

			//get a corner element,if it exists:
			if ((corner = findElement(root, TextUtil.mapChars("corner"))) != null) {
				c_arc_width  = parseIntValue(corner.findAttribute(TextUtil.mapChars("arcWidth")));
				c_arc_height = parseIntValue(corner.findAttribute(TextUtil.mapChars("arcHeight")));
			}

			//get a stroke element, if exists:
			Stripe strip = null;
			// Missing stroke attributes keep white and a width of 0; only the exact style "dotted"
			// selects 1.
			if ((stroke = findElement(root, TextUtil.mapChars("stroke"))) != null) { 
				Attribute _style;
				strip = new Stripe(
						parseColor(stroke.findAttribute(TextUtil.mapChars("color"))), 
						parseIntValue(stroke.findAttribute(TextUtil.mapChars("width"))),
						// Parse style, 1 for dotted:
					   ((_style = stroke.findAttribute(TextUtil.mapChars("style"))) != null && TextUtil.stripUnmapped(_style.getValue()).toLowerCase().equals("dotted")) ? 
					   1 : 
					   0
				);
			}

			//get a solid element, if exists:
			if ((solid = findElement(root, TextUtil.mapChars("solid"))) != null) {
				solid_color = parseColor(solid.findAttribute(TextUtil.mapChars("color")));
			}
			
			//get a gradient element, if exists:
			ShadedTrack shade = null;
			if ((gradient = findElement(root, TextUtil.mapChars("gradient"))) != null) {
				int shade_type;
				byte dir;
				Attribute _type, _direction;
				
				// Parse shade type, 2 for radial and 1 for linear:
				shade_type = (_type = gradient.findAttribute(TextUtil.mapChars("type"))) != null && TextUtil.stripUnmapped(_type.getValue()).toLowerCase().equals("radial") ? 2 : 1;

				// Parse shade direction, down (8) when missing or unknown:
				if ((_direction = gradient.findAttribute(TextUtil.mapChars("direction"))) != null) {
					String direction = TextUtil.stripUnmapped(_direction.getValue()).toLowerCase();
					// The combined values are sums of single directions: hcenter 5 is left 1 plus
					// right 4, and vcenter 10 is up 2 plus down 8.
					dir = (byte)(direction.equals("left")    ? 1 :
					             direction.equals("up")      ? 2 :
					             direction.equals("right")   ? 4 :
					             direction.equals("down")    ? 8 :
					             direction.equals("hcenter") ? 5 :
					             direction.equals("vcenter") ? 10 :
					             8);
				} else
					dir = 8;
				
				shade = new ShadedTrack(shade_type, dir);
				
				// Iterate through shade steps:
				ElementNode step;
				// Only children named step become points, added in document order; a step without
				// pos sits at 0, and one without color is white.
				for (int j=0; j < gradient.getCount(); j++)
					if ((step = gradient.getNode(j)) != null && step.getLocalName().equals(TextUtil.mapChars("step"))) 
						shade.addPoint(
								parseColor(step.findAttribute(TextUtil.mapChars("color"))), 
								parseIntValue(step.findAttribute(TextUtil.mapChars("pos")))
						);
			}

			//Create a shaded panel if a gradient was given, else a solid one:
			Renderable elem = (shade != null) ? 
						   new ShadedPanel(shade, strip) : 
						   new RepeatedStrip(solid_color, strip, c_arc_width, c_arc_height);				
			
			//parse padding if exists:
			ElementNode node;
			// Padding maps to setBounds(left, top, right, bottom), and any missing side is 0.
			if ((node = findElement(root, TextUtil.mapChars("padding"))) != null)
				elem.setBounds(
							parseIntValue(node.findAttribute(TextUtil.mapChars("left"))), 
							parseIntValue(node.findAttribute(TextUtil.mapChars("top"))), 
							parseIntValue(node.findAttribute(TextUtil.mapChars("right"))), 
							parseIntValue(node.findAttribute(TextUtil.mapChars("bottom")))
				);
			
			return elem;
		} 
		else
			return null;
	}
	
	/**
	 * Returns null unless the node is a layer. Type "nested" gives a stacked group, and any other
	 * or missing type gives an overlaid one; children are added in document order.
	 */
	private Renderable buildLayer(ElementNode root) {
		if (root.getLocalName().equals(TextUtil.mapChars("layer"))) {
			BoxGroup layout;
			
			//parse type:
			Attribute type;
			{
				boolean is_stacked = (
							(type = root.findAttribute(TextUtil.mapChars("type"))) != null && TextUtil.stripUnmapped(type.getValue()).toLowerCase().equals("nested")
				);
				
				layout = (is_stacked) ? 
							BoxGroup.createStacked(2) :
							BoxGroup.createOverlaid(2);
			}
			
			ElementNode node;
			for (int i=0; i < root.getCount(); i++) {
				if ((node = root.getNode(i)) != null) {
					// Child names are compared after stripUnmapped against plain literals, and a
					// name that matches no case is skipped.
					final String name = TextUtil.stripUnmapped(node.getLocalName());

					if (name.equals("rectangle"))
						layout.add(buildRectangle(node));
					else
					if (name.equals("layer"))
						layout.add(buildLayer(node));
					else
					if (name.equals("image"))
						layout.add(buildImage(node));
					else
					if (name.equals("patch"))
						layout.add(buildPatch(node));
					else							
					if (name.equals("item") && (type = node.findAttribute(TextUtil.mapChars("name"))) != null)
						layout.addText(type.getValue());
				}
			}

			//parse padding if exists:
			ElementNode padding = null;
			if ((padding = findElement(root, TextUtil.mapChars("padding"))) != null)
				layout.setBounds(
						parseIntValue(padding.findAttribute(TextUtil.mapChars("left"))), 
						parseIntValue(padding.findAttribute(TextUtil.mapChars("top"))), 
						parseIntValue(padding.findAttribute(TextUtil.mapChars("right"))), 
						parseIntValue(padding.findAttribute(TextUtil.mapChars("bottom")))
				);
			
			return layout;
		}
		else return null;
	}
	
	/**
	 * Returns null unless the node is an image, the archive exists, the index lies between 0 and
	 * count-1, and the entry loads. The image is then optionally transformed and wrapped according
	 * to its mode: tiled, stretched, or placed at its anchor.
	 */
	private Renderable buildImage(ElementNode root) {
		if (root.getLocalName().equals(TextUtil.mapChars("image"))) {
			// parse image:
			int index = parseIntValue(root.findAttribute(TextUtil.mapChars("index"))), transFlags;
			
			BaseImage image = null;
			if (imageSource != null && Span.inRange(index, 0, imageSource.getCount()-1)) {
				image = new LazyImage(imageSource.openEntry(index));
			}
			
			TiledImageBox widget;
			if (image != null && image.ensureLoaded()) {
				
				// parse transformation:
				{
					Attribute _transform;
					if ((_transform = root.findAttribute(TextUtil.mapChars("trans"))) != null) {
						String trans = TextUtil.stripUnmapped(_transform.getValue()).toLowerCase();

						// Any trans value other than the seven listed names gives 0, which equals
						// Sprite.TRANS_NONE, so no transformed copy is made below.
						transFlags = (
									trans.equals("rot90")
									?
									Sprite.TRANS_ROT90
									:
									(trans.equals("rot180")
									?
									Sprite.TRANS_ROT180
									:
									(trans.equals("rot270")
									?
									Sprite.TRANS_ROT270
									:
									(trans.equals("mirror")
									?
									Sprite.TRANS_MIRROR
									:
									(trans.equals("mirror_rot90")
									?
									Sprite.TRANS_MIRROR_ROT90
								:
									(trans.equals("mirror_rot180")
									?
									Sprite.TRANS_MIRROR_ROT180
									:
									(trans.equals("mirror_rot270")
									?
									Sprite.TRANS_MIRROR_ROT270
									:
									0
	                                )
				                    )
				                    )
				                    )
				                    )
				                    )
				                    );
					} else 
						transFlags = 0;
				}

				// get image to draw:
				if (transFlags != Sprite.TRANS_NONE) {
					// The transform is baked into a new Image, so the rot90 and rot270 variants
					// swap width and height; rewrapping it as a LazyImage keeps the tile cast
					// below valid.
					Image transformedImage = Image.createImage(image.getImage(), 0, 0, image.getWidth(), image.getHeight(), transFlags);
					image = new LazyImage(transformedImage);
				} 

				// Parse background color:
				int bkgnd = parseColor(root.findAttribute(TextUtil.mapChars("background")));
				
				// parse anchor point:
				int alignFlags;
				{
					Attribute _anchor;
					if ((_anchor = root.findAttribute(TextUtil.mapChars("anchor"))) == null)
						alignFlags = 0;
					else {
						String anchor = TextUtil.stripUnmapped(_anchor.getValue()).toLowerCase();
						alignFlags = 0;

						// Combine the alignment flags:
						if (anchor.indexOf("left") >= 0)    alignFlags = Graphics.LEFT;
						if (anchor.indexOf("top")  >= 0)    alignFlags |= Graphics.TOP;
						if (anchor.indexOf("right") >= 0)   alignFlags |= Graphics.RIGHT;
						if (anchor.indexOf("bottom") >= 0)  alignFlags |= Graphics.BOTTOM;
						if (anchor.indexOf("hcenter") >= 0) alignFlags |= Graphics.HCENTER;
						if (anchor.indexOf("vcenter") >= 0) alignFlags |= Graphics.VCENTER;
					}
				}

				// parse mode:
				int mode;
				{
					Attribute _mode;
					if ((_mode = root.findAttribute(TextUtil.mapChars("mode"))) != null) {
						String modeStr = TextUtil.stripUnmapped(_mode.getValue()).toLowerCase();
	
						// tile gives 2 and stretch gives 1; anything else gives 0, which leads to
						// createAt below.
						mode = ( modeStr.equals("tile")
									? 2
									:
									( (modeStr.equals("stretch"))
									? 1 
									: 0)
								);
					}
					else
						mode = 0;
				}

				switch (mode) {
					case 2: // tile mode:
						// image is always a LazyImage here, since both assignments above create
						// one.
						LazyImage tile = (LazyImage)image;

						// Parse tile filter:
						{
							Attribute _tileFilter;
							if ((_tileFilter = root.findAttribute(TextUtil.mapChars("tile"))) == null)
								transFlags = 0;
							else {
								String tileFilter = TextUtil.stripUnmapped(_tileFilter.getValue()).toLowerCase();
								// transFlags is reused for the tile filter because the transform
								// has already been applied; the whole value must match one word,
								// and an unknown or missing filter gives 0.
								transFlags = ( tileFilter.equals("vertical")
									? 1
									:
									( (tileFilter.equals("horizontal")) 
									? 2 
									:
									( (tileFilter.equals("overlap")) 
									? 4 
									:
									( (tileFilter.equals("vmirror")) 
									? 8 
									: 
									( (tileFilter.equals("hmirror")) 
									? 0x10
									: 0
							)))));
							}
						}

						widget = TiledImageBox.createTiled(tile, bkgnd, alignFlags, transFlags);
						break;
					
					case 1: // stretch mode:
						widget = TiledImageBox.createFitted(image, bkgnd, alignFlags);
						break;
					
					default:
						widget = TiledImageBox.createAt(image, bkgnd, alignFlags);
						break;
				}

				//parse padding if exists:
				ElementNode padding;
				if ((padding = findElement(root, TextUtil.mapChars("padding"))) != null)
					widget.setBounds(
							parseIntValue(padding.findAttribute(TextUtil.mapChars("left"))), 
							parseIntValue(padding.findAttribute(TextUtil.mapChars("top"))), 
							parseIntValue(padding.findAttribute(TextUtil.mapChars("right"))), 
							parseIntValue(padding.findAttribute(TextUtil.mapChars("bottom")))
					);

			} else
				return null;

			return widget;
		} else
			return null;
	}

	/**
	 * Cuts a nine-piece panel. p1 is the inner top-left corner and p2 the inner bottom-right. For
	 * width 30, p1.x=10 and p2.x=20 the columns are 0-9, 10-19 and 20-29, so every column and row
	 * of the image falls in one piece.
	 */
	private Renderable buildPatch(ElementNode root) {
		// Returns null unless the node is a patch with a valid archive index and both cut points;
		// the piece sizes come from image.getWidth and getHeight minus the cut points.
		if (root.getLocalName().equals(TextUtil.mapChars("patch"))) {
			// parse image:
			int index = parseIntValue(root.findAttribute(TextUtil.mapChars("index")));
			
			BaseImage image = null;
			if (imageSource != null && Span.inRange(index, 0, imageSource.getCount()-1)) {
				image = new LazyImage(imageSource.openEntry(index));
			}
			
			Renderable patch;
			if (image != null) {
				Point p1 = parsePoint(root.findAttribute(TextUtil.mapChars("cutPoint1"))); 	// Point p1: top, left points for required patch cutout
				Point p2 = parsePoint(root.findAttribute(TextUtil.mapChars("cutPoint2"))); 	// Point p2: bottom, right points for required patch cutout
				int bkg  = parseColor(root.findAttribute(TextUtil.mapChars("centerColor")));	// CenterColor: center color for required patch cutout

				//Create an 9 patch scalable image here:
				if (p1 == null || p2 == null)
					return null;
				else {					
					// Cut the image into nine pieces:
					if (bkg != 0x00ffffff) { // create a 9 patch with a colored center:
						// A centerColor other than white replaces the middle piece with that
						// color, while a missing attribute parses to white and so keeps the
						// cropped image center. Rows split the same way as columns: height 24 with
						// p1.yPos 8 and p2.yPos 16 gives three rows of height 8.
						patch = Panel.create(
								//top row:
								new CroppedImage(image, new Rect(			   0,			 0, p1.xPos,               p1.yPos)),
								new CroppedImage(image, new Rect(	    p1.xPos,		     0, p2.xPos-p1.xPos,       p1.yPos)),
								new CroppedImage(image, new Rect(	    p2.xPos, 		     0, image.getWidth()-p2.xPos,       p1.yPos)),
								//middle row:
								new CroppedImage(image, new Rect(			   0,		p1.yPos, p1.xPos,  	      p2.yPos-p1.yPos)),
								bkg,
								new CroppedImage(image, new Rect(	    p2.xPos,		p1.yPos, image.getWidth()-p2.xPos,  p2.yPos-p1.yPos)),
								//bottom row:
								new CroppedImage(image, new Rect(			   0,		p2.yPos, p1.xPos, 	      image.getHeight()-p2.yPos)),
								new CroppedImage(image, new Rect(	    p1.xPos,		p2.yPos, p2.xPos-p1.xPos, image.getHeight()-p2.yPos)),
								new CroppedImage(image, new Rect(	    p2.xPos,		p2.yPos, image.getWidth()-p2.xPos,   image.getHeight()-p2.yPos))
						);						
					} 
					else { // create a 9 patch with an image center:
						patch = Panel.create(
								//top row:
								new CroppedImage(image, new Rect(			   0,			0, p1.xPos, p1.yPos)),
								new CroppedImage(image, new Rect(	    p1.xPos,		    0, p2.xPos-p1.xPos, p1.yPos)),
								new CroppedImage(image, new Rect(	    p2.xPos, 		    0, image.getWidth()-p2.xPos, p1.yPos)),
								//middle row:
								new CroppedImage(image, new Rect(			   0,		p1.yPos, p1.xPos, p2.yPos-p1.yPos)),
								new CroppedImage(image, new Rect(	    p1.xPos,		p1.yPos, p2.xPos-p1.xPos, p2.yPos-p1.yPos)),
								new CroppedImage(image, new Rect(	    p2.xPos,		p1.yPos, image.getWidth()-p2.xPos, p2.yPos-p1.yPos)),
								//bottom row:
								new CroppedImage(image, new Rect(			   0,		p2.yPos, p1.xPos, image.getHeight()-p2.yPos)),
								new CroppedImage(image, new Rect(	    p1.xPos,		p2.yPos, p2.xPos-p1.xPos, image.getHeight()-p2.yPos)),
								new CroppedImage(image, new Rect(	    p2.xPos,		p2.yPos, image.getWidth()-p2.xPos, image.getHeight()-p2.yPos))
						);						
					}

					//parse padding if exists:
					ElementNode padding;
					if ((padding = findElement(root, TextUtil.mapChars("padding"))) != null)
						patch.setBounds(
								parseIntValue(padding.findAttribute(TextUtil.mapChars("left"))), 
								parseIntValue(padding.findAttribute(TextUtil.mapChars("top"))), 
								parseIntValue(padding.findAttribute(TextUtil.mapChars("right"))), 
								parseIntValue(padding.findAttribute(TextUtil.mapChars("bottom")))
						);					
					return patch;
				}	
			} else
				return null;
		}	
		else
			return null;
	}

 	/**
 	 * Sets imageSource first because the builders read it. Any exception from lexing, parsing or
 	 * building goes to showError and stops the walk, leaving the resources added so far in the
 	 * table. The reader is closed in finally in every case.
 	 */
 	public final void load(String path, ResourceArchive source) {
        DocumentNode root;
        ElementNode resources, node;
        Renderable res;
		LineReader lr=new LineReader(new ResourceInputStream(path));

        // assign image source, so we are able to parse image:
        imageSource = source;

        try {
	        Lexer l = new Lexer(lr);
	        root = new DocumentNode();
	        
	        root.parse(l);
	
	        final String attrName = TextUtil.mapChars("name");
	        if ((resources = findElement(root, TextUtil.mapChars("resources"))) != null) {
	            Attribute name = null;
	            String element;
	
	            // iterate through children:
	            for (int i=0; i < resources.getCount(); i++) {
	                res  = null;
	                node = resources.getNode(i);
	
	                // Children without a non-empty name attribute are skipped, as are those whose
	                // builder returns null.
	                if (node != null && (name = node.findAttribute(attrName)) != null && name.getValue().length() > 0) {
	                    element = TextUtil.stripUnmapped(node.getLocalName());

	                    if (element.equals("rectangle")) 		res = buildRectangle(node);
	                    else
	                    if (element.equals("layer")) 			res = buildLayer(node);
	                    else
	                    if (element.equals("image")) 			res = buildImage(node);
	                    else
	                    if (element.equals("patch")) 			res = buildPatch(node);

	                    // register the resource under its name:
	                    if (res != null)
	                        putResource(name.getValue(), res);
	                }
	            }
	        }
        }
        catch (Exception ex) {
            PersiaMidlet.showError("XMLParser", ex);
        }
        finally {
            try { lr.close(); } catch (IOException ignore) { }
        }
    }

	/**
	 * Starts the table with room for 10 entries; load adds to it later.
	 */
	public ResourceParser() {
		resources = new Hashtable(10);
    }

}
