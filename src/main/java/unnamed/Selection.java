/*
 * Holds a text selection as two spans: start gives the paragraph range, and end gives the
 * character offsets in the first and last paragraphs. normalized() returns a forward-ordered copy.
 */
package unnamed;

public final class Selection {

  Span start;
  Span end;
  private final ParagraphListView owner;

  public Selection(ParagraphListView owner) {
    this.owner = owner;
    this.start = new Span();
    this.end = new Span();
  }

  private Selection(ParagraphListView owner, Selection src) {
    this.owner = owner;
    this.start = new Span(src.start);
    this.end = new Span(src.end);
  }

  public final boolean isEmpty() {
    return this.start.isPoint() && this.end.isPoint();
  }

  public final Selection normalized() {
    Selection result = new Selection(owner, this);
    // For a reversed paragraph range, both spans are flipped together so that each character
    // offset stays with its paragraph.
    if (result.start.getStart() > result.start.getEnd()) {
      // reverse start
      result.start.normalize();
      // reverse end
      int tmp = result.end.getEnd();
      result.end.set(tmp, result.end.getStart());
    } else if (result.start.isPoint()) {
      // ensure ascending

      result.end.normalize();
    }
    return result;
  }
}
