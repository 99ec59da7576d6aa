package unnamed;

/** One request parameter: a name and its value, sent as name=value. */
public class NameValuePair {
    public String name;
    public String value;

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
