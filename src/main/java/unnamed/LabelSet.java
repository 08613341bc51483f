package unnamed;

/**
 * Read-only access to the title, subtitle, detail, hint and footer text.
 */
public interface LabelSet {
    String getDetail();

    String getFooter();

    String getHint();

    String getSubtitle();

    String getTitle();
}
