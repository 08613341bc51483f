/*
 * Tests that parsing a string through a Lexer into a DocumentNode keeps the whitespace between
 * tags as child slots, decodes entities in attribute values, and treats <x/> differently from
 * <x></x>. It also tests that mismatched or unclosed tags, unquoted attribute values and the
 * undefined &nbsp; entity raise XmlParseException. Both tests reach the parser only through the
 * parse helper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.StringReader;

import org.junit.Test;

/** The skin's path: DocumentNode and ElementNode built from the Lexer, not relaxed. */
public class XmlDomTest {

	static DocumentNode parse(String xml) throws IOException {
		DocumentNode doc = new DocumentNode();
		doc.parse(new Lexer(new StringReader(xml)));
		return doc;
	}

	@Test
	public void buildsElementsWithUnprefixedAttributesAndEmptyTags() throws Exception {
		ElementNode res = parse("<?xml version=\"1.0\"?>\n<!-- skin -->\n<resources>\n"
				+ " <image name=\"left\" index='1'/>\n <rectangle name=\"a &amp; b\"><solid color=\"ff0000\"></solid></rectangle>\n"
				+ "</resources>\n").getElement("resources");
		assertEquals(5, res.getCount()); // whitespace, image, whitespace, rectangle, whitespace
		// Slot 0 holds the whitespace before <image>, which is not an element, so getNode gives
		// null there.
		assertNull(res.getNode(0));
		ElementNode image = res.getNode(1);
		assertEquals("image", image.getLocalName());
		assertEquals("1", image.findAttribute("index").getValue());
		assertEquals(0, image.getCount()); // <x/> has no children
		ElementNode rect = res.getNode(3);
		// The attribute value arrives with &amp; already turned into a plain ampersand.
		assertEquals("a & b", rect.findAttribute("name").getValue());
		ElementNode solid = rect.getElement("solid");
		assertEquals("ff0000", solid.findAttribute("color").getValue());
		assertEquals(1, solid.getCount()); // <x></x> keeps one empty child
	}

	@Test
	public void rejectsBadNesting() throws Exception {
		String[] bad = {"<a><b></a>", "<a><b/>", "<a x=1/>", "<a>&nbsp;</a>"};
		for (int i = 0; i < bad.length; i++) {
			try {
				parse(bad[i]);
				// The bad input is the failure message, so a report names the string that parsed
				// without error.
				fail(bad[i]);
			} catch (XmlParseException expected) {
			}
		}
	}
}
