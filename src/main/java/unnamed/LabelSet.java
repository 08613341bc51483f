package unnamed;

/**
 * Read-only access to the default action, the left and right menu keys, the extra action and the
 * page title.
 */
public interface LabelSet {
    String getExtraAction();

    String getPageTitle();

    String getRightMenuKey();

    String getLeftMenuKey();

    String getDefaultAction();
}
