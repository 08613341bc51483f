package unnamed;

/**
 * One attribute of a start tag, as the Lexer reads it. An unprefixed attribute has the namespace
 * "", never null, so findAttribute can match it.
 */
public final class Attribute {
    private String namespace;
    private String name;
    private String value;

    public Attribute(String namespace, String name, String value) {
        this.namespace = namespace;
        this.name = name;
        this.value = value;
    }

    public final String getNamespace() {
        return namespace;
    }

    public final String getName() {
        return name;
    }

    public final String getValue() {
        return value;
    }
}
