package org.jsoup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;

import org.jsoup.helper.DataUtil;
import org.jsoup.helper.HttpConnection;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;
import org.jsoup.safety.Cleaner;
import org.jsoup.safety.Safelist;

/**
 * The core public access point to the jsoup functionality.
 */
public class Jsoup {
    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private Jsoup() {}

    /**
     * Parse HTML into a Document.
     *
     * @param html HTML to parse
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @return sane HTML
     */
    public static Document parse(String html, String baseUri) {
        return Parser.parse(html, baseUri);
    }

    /**
     * Parse HTML into a Document, using the provided Parser. You can provide an alternate parser, such as a simple XML
     * (non-HTML) parser.
     *
     * @param html   HTML to parse
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @param parser alternate {@link Parser#xmlParser() parser} to use.
     * @return sane HTML
     */
    public static Document parse(String html, String baseUri, Parser parser) {
        // The caller's parser does the work, so an XML parser here yields an XML-style tree; the
        // base URI is passed through unchanged.
        return parser.parseInput(html, baseUri);
    }

    /**
     * Parse HTML into a Document. The base URI will be set to "". If you need relative URL support, use
     * {@link #parse(String, String)}.
     *
     * @param html HTML to parse
     * @return sane HTML
     *
     * @see #parse(String, String)
     * @see org.jsoup.parser.Parser#parseBodyFragment(String, String)
     */
    public static Document parse(String html) {
        // The base URI is "", so relative links have nothing to resolve against; use the
        // two-argument form when they must resolve.
        return Parser.parse(html, "");
    }

    /**
     * Parse HTML into a Document, using the provided Parser. You can provide an alternate parser, such as a simple XML
     * (non-HTML) parser. The base URI will be set to "". If you need relative URL support, use
     * {@link #parse(String, String, Parser)}.
     *
     * @param html   HTML to parse
     * @param parser alternate {@link Parser#xmlParser() parser} to use.
     * @return sane HTML
     *
     * @see #parse(String, String, Parser)
     */
    public static Document parse(String html, Parser parser) {
        // Same as the overload above but with the caller's parser; the base URI is again "".
        return parser.parseInput(html, "");
    }

    /**
     * Parse the contents of a file as HTML.
     *
     * @param in input to read the HTML from
     * @param charsetName (optional) character set of file contents, or {@code null}.
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @return sane HTML
     * @throws IOException if the file could not be read
     */
    public static Document parse(File in, String charsetName, String baseUri) throws IOException {
        return DataUtil.load(in, charsetName, baseUri);
    }

    /**
     * Parse the contents of a file as HTML, using the provided Parser.
     *
     * @see #parse(File, String, String)
     * @param in input to read the HTML from
     * @param charsetName (optional) character set of file contents, or {@code null}.
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @param parser alternate {@link Parser#xmlParser() parser} to use.
     * @return sane HTML
     * @throws IOException if there is an error reading the file
     */
    public static Document parse(File in, String charsetName, String baseUri, Parser parser) throws IOException {
        return DataUtil.load(in, charsetName, baseUri, parser);
    }

    /**
     * Parse the contents of a file as HTML. The location of the file is used as the base URI to qualify relative URLs.
     *
     * @param file file to load HTML from
     * @param charsetName (optional) character set of file contents, or {@code null}.
     * @return Document with base uri set to path of input file.
     * @throws IOException if the file could not be read
     * @see #parse(File, String, String)
     */
    public static Document parse(File file, String charsetName) throws IOException {
        // The file's absolute path becomes the base URI, so relative links resolve against the
        // file's own location. A relative File is made absolute against the current working
        // directory.
        return DataUtil.load(file, charsetName, file.getAbsolutePath());
    }

    /**
     * Parse the contents of a file as HTML. The location of the file is used as the base URI to qualify relative URLs.
     *
     * @param file file to read HTML input from
     * @return the parsed document
     * @throws IOException if the file could not be read
     *
     * @see #parse(File, String, String)
     */
    public static Document parse(File file) throws IOException {
        // A null charset is passed, which the parameter docs of the three-argument form mark as
        // optional; the base URI is the absolute path, as above.
        return DataUtil.load(file, null, file.getAbsolutePath());
    }

    /**
     * Read an input stream, and parse it to a Document.
     * @param inputStream the stream to read HTML data from
     * @param charsetName (optional) character set of the stream contents, or {@code null}.
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @return the parsed document
     * @throws IOException if the stream could not be read
     * @see #parse(java.io.InputStream, String, String, org.jsoup.parser.Parser)
     */
    public static Document parse(InputStream inputStream, String charsetName, String baseUri) throws IOException {
        return DataUtil.load(inputStream, charsetName, baseUri);
    }

    /**
     * Read an input stream, and parse it to a Document, using the provided Parser. You can provide an alternate parser,
     * such as a simple XML (non-HTML) parser.
     * @param inputStream the stream to read HTML data from
     * @param charsetName (optional) character set of the stream contents, or {@code null}.
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @param parser alternate {@link Parser#xmlParser() parser} to use.
     * @return the parsed document
     * @throws IOException if the stream could not be read
     */
    public static Document parse(InputStream inputStream, String charsetName, String baseUri, Parser parser) throws IOException {
        return DataUtil.load(inputStream, charsetName, baseUri, parser);
    }

    // -- Web/Path handler

    /**
     * Fetch a URL, and parse it as HTML. In most cases use {@link #connect(String)} instead.
     *
     * @param url           URL to fetch (with a GET).
     * @param timeoutMillis Connection and read timeout, in milliseconds.
     * @return The parsed HTML.
     * @throws IOException                    if a connection or read error occurs
     *
     * @see #connect(String)
     * @see Connection#timeout(int)
     */
    public static Document parse(URL url, int timeoutMillis) throws IOException {
        // The timeout must be set before get(), because get() performs the request; a later call
        // would not affect this fetch. The value covers both connect and read.
        Connection con = HttpConnection.connect(url);
        con.timeout(timeoutMillis);
        return con.get();
    }

    // --- methods that take a Path:

    /**
     * A convenience method for loading a Path from an NIO FileSystem.
     *
     * @param path file to read HTML input from
     * @param charsetName (optional) character set of file contents, or {@code null}.
     * @param baseUri The URL where the HTML was retrieved from, to resolve relative links against.
     * @return sane HTML
     *
     * @throws IOException if the file could not be read
     */
    public static Document parse(Path path, String charsetName, String baseUri) throws IOException {
        return DataUtil.load(path, charsetName, baseUri);
    }

    /**
     * A convenience method for loading a Path using an alternate Parser.
     */
    public static Document parse(Path path, String charsetName, String baseUri, Parser parser) throws IOException {
        return DataUtil.load(path, charsetName, baseUri, parser);
    }

    /**
     * Parse the contents of a Path as HTML. The location of the file is used as the base URI to qualify relative URLs.
     *
     * @param path file to load HTML from
     * @param charsetName (optional) character set of file contents, or {@code null}.
     * @return Document with base uri set to the absolute form of the supplied path.
     * @throws IOException if the file could not be read
     * @see #parse(Path, String, String)
     */
    public static Document parse(Path path, String charsetName) throws IOException {
        // toAbsolutePath resolves a relative path against the file system's default directory. The
        // base URI is the plain path string, not a file: URI.
        return DataUtil.load(path, charsetName, Jsoup$$ExternalSyntheticApiModelOutline0.pathToString(Jsoup$$ExternalSyntheticApiModelOutline0.toAbsolutePath(path)));
    }

    /**
     * Parse the contents of a Path as HTML. The location of the file is used as the base URI to qualify relative URLs.
     *
     * @param path file to read HTML input from
     * @return sane HTML
     *
     * @throws IOException if the file could not be read
     * @see #parse(Path, String, String)
     */
    public static Document parse(Path path) throws IOException {
        // Same as above but with a null charset, left optional as in the other overloads.
        return DataUtil.load(path, null, Jsoup$$ExternalSyntheticApiModelOutline0.pathToString(Jsoup$$ExternalSyntheticApiModelOutline0.toAbsolutePath(path)));
    }

    // jsoup connections:

    /**
     * Create a new {@link org.jsoup.Connection} to {@code url}. Use to fetch and parse a HTML page.
     * <p>
     * Use examples:
     * </p>
     * <ul>
     *  <li><code>Document doc = Jsoup.connect("http://example.com").userAgent("Mozilla").data("name", "jsoup").get();</code></li>
     *  <li><code>Document doc = Jsoup.connect("http://example.com").cookie("auth", "token").post();</code></li>
     * </ul>
     * @param url URL to connect to.
     * @return the connection.
     */
    public static Connection connect(String url) {
        return HttpConnection.connect(url);
    }

    /**
     * Create a new {@link Connection} session, to keep state across requests.
     *
     * @return the new Connection (session)
     */
    public static Connection newSession() {
        // Each call gives a separate session; settings made on it carry over to the requests made
        // from that session, as the docs above state.
        return new HttpConnection();
    }

    /**
     * Parse a fragment of HTML, with the assumption that it forms the {@code body} of the HTML.
     *
     * @param bodyHtml body HTML fragment
     * @param baseUri  URL to resolve relative URLs against.
     * @return sane HTML document
     *
     * @see Document#body()
     */
    public static Document parseBodyFragment(String bodyHtml, String baseUri) {
        // The input is treated as body content, so the result is a full document with the fragment
        // placed inside body.
        return Parser.parseBodyFragment(bodyHtml, baseUri);
    }

    /**
     * Parse a fragment of HTML, with the assumption that it forms the {@code body} of the HTML. The
     * base URI will be set to "".
     *
     * @param bodyHtml body HTML fragment
     * @return sane HTML document
     *
     * @see Document#body()
     */
    public static Document parseBodyFragment(String bodyHtml) {
        return Parser.parseBodyFragment(bodyHtml, "");
    }

    /**
     * Utility method to determine if a given HTML string body has permitted content only, as judged by a
     * {@link Cleaner} built from the given safelist.
     *
     * @param bodyHtml potential HTML body fragment
     * @param safelist list of permitted HTML elements
     * @return true if there are only those allowed elements in the body text
     */
    public static boolean isValid(String bodyHtml, Safelist safelist) {
        // A new Cleaner is built per call; nothing is cached between calls.
        return new Cleaner(safelist).isValidBodyHtml(bodyHtml);
    }

    /**
     * Creates an HTML document from an untrusted string, using the provided safelist, and returns its body HTML
     * rendered with the given output settings.
     * @param bodyHtml input untrusted HTML (body fragment)
     * @param baseUri URL to resolve relative URLs against
     * @param safelist used to determine safe HTML elements to retain in the cleaned HTML
     * @param outputSettings document output settings
     * @return safe HTML
     */
    public static String clean(String bodyHtml, String baseUri, Safelist safelist, Document.OutputSettings outputSettings) {
        // Cleaning runs on a parsed fragment, so the returned HTML is body content only, never a
        // head or html wrapper.
        Document dirty = parseBodyFragment(bodyHtml, baseUri);
        Cleaner cleaner = new Cleaner(safelist);
        Document clean = cleaner.clean(dirty);
        // Output settings go on the cleaned document because only that document is rendered;
        // setting them on the dirty one would have no effect on the result.
        clean.outputSettings(outputSettings);
        return clean.body().html();
    }

    /**
     * Creates a safe HTML document from untrusted input HTML. If no base URI is given and the safelist preserves
     * relative links, the dummy "https://dummy.example/" URL is used as the base URI.
     * @param bodyHtml input untrusted HTML (body fragment)
     * @param baseUri URL to resolve relative URLs against
     * @param safelist used to determine safe HTML elements to retain in the cleaned HTML
     * @return safe HTML (body fragment)
     *
     * @see #clean(String, String, Safelist, Document.OutputSettings)
     * @see Connection.Request#url()
     * @see Safelist#preserveRelativeLinks(boolean)
     */
    public static String clean(String bodyHtml, String baseUri, Safelist safelist) {
        // any relative links can only be preserved if there is a base url set
        if (baseUri.isEmpty() && safelist.preserveRelativeLinks())
            baseUri = "https://dummy.example/";

        // baseUri must not be null: the isEmpty check above dereferences it first. The placeholder
        // base is used only when baseUri is empty and the safelist keeps relative links; any other
        // value passes through as given.
        Document dirty = parseBodyFragment(bodyHtml, baseUri);
        Cleaner cleaner = new Cleaner(safelist);
        return cleaner.clean(dirty).body().html();
    }

    /**
     * Creates an HTML document from an untrusted string, using the provided safelist to determine the safe subset of
     * elements.
     * @param bodyHtml input untrusted HTML (body fragment)
     * @param safelist used to determine safe HTML elements to retain in the cleaned HTML, via
     *                 {@link Safelist#basicWithImages()} etc.
     * @return safe HTML (body fragment)
     */
    public static String clean(String bodyHtml, Safelist safelist) {
        // Passing "" means that, if the safelist preserves relative links, the placeholder base
        // from the overload above is used.
        return clean(bodyHtml, "", safelist);
    }
}
