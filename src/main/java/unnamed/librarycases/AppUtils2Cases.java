/*
 * Holds three independent pieces of logic. A coroutine exception dispatcher first offers the
 * exception to a handler found in the context. If there is none, or the handler throws, it falls
 * back to the global reporter in ArticleParserCases. A script call resolves a name on a scope to a
 * callable member or to a built-in hasOwnProperty check. A pull parser turns a font-family XML
 * resource into either a provider-backed family or an array of font files: parseFontFamily finds
 * the root, readFamily reads its attributes and then either decodes certificates or calls readFont
 * for each font child, and skipElement steps over any subtree that is not read.
 */
package unnamed.librarycases;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.Xml;

import com.google.android.gms.internal.measurement.zzif;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import unnamed.*;

/**
 * Library code that R8 merged into unnamed.AppUtils2; kept here out of the build: no app job
 * reaches it (the coroutine exception handler lookup, the report itself is in ArticleParserCases; the
 * measurement client statics, the measurement script call, the font-family XML parser).
 */
public final class AppUtils2Cases {
    /**
     * Looks the handler up under ConfigFlag.valueOne; when one is found and returns normally, the
     * exception counts as handled and nothing else runs.
     */
    public static final void handleCoroutineException(ExpressionNode context, Throwable exception) {
        Throwable causeException;
        try {
            ExceptionHandler handler = (ExceptionHandler) context.lookup(ConfigFlag.valueOne);
            if (handler != null) {
                handler.handleException(exception);
                return;
            }
        } catch (Throwable handlerException) {
            // A handler that rethrows the very exception it got is reported as is. Any other
            // failure becomes the cause of a new RuntimeException with the original attached as
            // suppressed, so both reach the global reporter.
            if (exception != handlerException) {
                causeException = new RuntimeException("Exception while trying to handle coroutine exception", handlerException);
                ToastUtil.addSuppressed(causeException, exception);
            } else {
                causeException = exception;
            }
            ArticleParserCases.handleCoroutineException(context, causeException);
            return;
        }
        // Reached only when the context has no handler.
        ArticleParserCases.handleCoroutineException(context, exception);
    }
    public static Method cachedMethod;
    public static final BillingConfig igHolder = new BillingConfig(11);
    public static volatile zzif cachedClient;
    public static boolean initialized;
    public static final Object lock = new Object();

    /**
     * Calls identifier.name on the scope with the given context and arguments. A member that
     * exists but is not a ScriptObject raises IllegalArgumentException. An unknown name other than
     * hasOwnProperty goes to FirebaseComponentFactory.fail, and null is returned only if that call
     * returns.
     */
    public static Value callFunction(JsScope scope, JsIdentifier identifier, AccountSettings context, ArrayList arguments) {
        String functionName = identifier.name;
        // Scope members are checked first, so a member named hasOwnProperty shadows the built-in.
        if (scope.has(functionName)) {
            Value member = scope.get(functionName);
            if (member instanceof ScriptObject) {
                return ((ScriptObject) member).call(context, arguments);
            }
            throw new IllegalArgumentException(functionName + " is not a function");
        } else if ("hasOwnProperty".equals(functionName)) {
            AppUtils.checkExactParamCount(1, "hasOwnProperty", arguments);
            // The single argument is evaluated before use, so an expression whose value is the
            // string x asks whether the scope has a member x.
            Value property = ((JsObject) context.evaluator).evaluate(context, (Value) arguments.get(0));
            return scope.has(property.asString()) ? Value.TRUE : Value.FALSE;
        } else {
            FirebaseComponentFactory.fail(ErrorLogger.concat("Object has no function ", functionName));
            return null;
        }
    }

    /**
     * Skips prolog events to the first start tag and throws when the stream ends first. It then
     * requires that tag to be font-family and hands the parser, still on it, to readFamily.
     */
    public static FontFamily parseFontFamily(
            XmlResourceParser parser,
            Resources resources
    ) throws IOException, XmlPullParserException {
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        }
        skipElement(parser);
        return null;
    }

        private static FontFamily readFamily(
            XmlPullParser parser,
            Resources resources
    ) throws IOException, XmlPullParserException {
        // Attributes are read from the font-family tag itself before the parser moves on; strategy
        // and timeout default to 1 and 500, and a missing certificate reference gives 0.
        TypedArray attrs = resources.obtainAttributes(
                Xml.asAttributeSet(parser), FontAttrs.FONT_FAMILY);
        String authority = attrs.getString(0);
        String providerPackage = attrs.getString(4);
        String query = attrs.getString(5);
        int certsId = attrs.getResourceId(1, 0);
        int strategy = attrs.getInteger(2, 1);
        int timeoutMs = attrs.getInteger(3, 500);
        String variationSettings = attrs.getString(6);
        attrs.recycle();

        // The family is provider based only when authority, package and query are all present; a
        // family with an authority but no query is parsed as a list of font files.
        if (authority != null && providerPackage != null && query != null) {
            // Parse it as provider based font.
            while (parser.next() != XmlPullParser.END_TAG) {
                // Everything nested in a provider family is skipped up to the family's end tag.
                skipElement(parser);
            }
            // A certsId of 0, the default when the attribute is absent, yields an empty list.
            List<List<byte[]>> certs = loadDecodedStringArrays(resources, certsId);
            BroadcastSender request = new BroadcastSender(
                    authority, providerPackage, query, certs);
            return new FontFamilyFile(request, strategy, timeoutMs, variationSettings);
        }
        // Parse it as a list of font files.
        List<FontFile> fonts = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = parser.getName();
            // Only font children are read; any other element is skipped with its whole subtree.
            if (tag.equals("font")) {
                fonts.add(readFont(parser, resources));
            } else {
                skipElement(parser);
            }
        }
        // A family with no font child gives null rather than an empty FontFamilyArray.
        if (fonts.isEmpty()) {
            return null;
        }
        return new FontFamilyArray(
                fonts.toArray(new FontFile[0]));
    }

    /**
     * Each attribute is looked up at two indexes, taking the higher one when it has a value and
     * the lower one otherwise. Weight uses 8 or 1 with default 400, style 6 or 2, ttc index 9 or 3
     * with default 0, variation settings 7 or 4, and the font resource 5 or 0, which is read both
     * as a resource id and as a file name. The parser is then moved to the font's own end tag.
     */
    private static FontFile readFont(
            XmlPullParser parser,
            Resources resources
    ) throws XmlPullParserException, IOException {
        TypedArray attrs = resources.obtainAttributes(Xml
                .asAttributeSet(parser), FontAttrs.FONT_FAMILY_FONT);
        int weightAttr = attrs.hasValue(8) ? 8
                : 1;
        int weight = attrs.getInt(weightAttr,
                400);
        int slantAttr = attrs.hasValue(6) ? 6
                : 2;
        // Only a style value of 1 counts as italic; 0, the default, or any other value means
        // normal.
        boolean isItalic = 1 == attrs.getInt(slantAttr, 0 /* Index for normal style. */);
        int ttcIndexAttr = attrs.hasValue(9) ? 9
                : 3;
        int ttcIndex = attrs.getInt(ttcIndexAttr, 0);
        int varSettingAttr = attrs.hasValue(7) ? 7
                : 4;
        String variationSettings = attrs.getString(varSettingAttr);
        int resourceAttr = attrs.hasValue(5) ? 5
                : 0;
        int resourceId = attrs.getResourceId(resourceAttr, 0);
        String filename = attrs.getString(resourceAttr);
        attrs.recycle();
        while (parser.next() != XmlPullParser.END_TAG) {
            skipElement(parser);
        }
        return new FontFile(
                filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    /**
     * Builds a list of certificate sets, each a list of Base64-decoded byte arrays; an id of 0 or
     * an empty array gives an empty list. When getType reports 1 for the first entry, each entry
     * is taken as a reference to its own string array, so two references to arrays of three
     * strings give two lists of three. Otherwise the resource is one string array and gives a
     * single list. The TypedArray is recycled in finally, even when decoding throws.
     */
    public static List<List<byte[]>> loadDecodedStringArrays(
            Resources resources,
            int resourceId
    ) {
        List<List<byte[]>> result;
        TypedArray typedArray;
        if (resourceId == 0) {
            return Collections.emptyList();
        }
        typedArray = resources.obtainTypedArray(resourceId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            result = new ArrayList<>();
            if (TypedArrayTypes.getType(typedArray, 0 /* index */) == 1) {
                // Nested arrays.
                for (int i = 0; i < typedArray.length(); ++i) {
                    int resId = typedArray.getResourceId(i, 0);
                    // Entries that resolve to id 0 are dropped, so the result can hold fewer sets
                    // than the array has entries.
                    if (resId != 0) {
                        String[] stringArray = resources.getStringArray(resId);
                        List<byte[]> certs = new ArrayList<>();
                        for (String strCert : stringArray) {
                            byte[] bytes = Base64.decode(strCert, Base64.DEFAULT);
                            certs.add(bytes);
                        }
                        result.add(certs);
                    }
                }
            } else {
                String[] stringArray = resources.getStringArray(resourceId);
                List<byte[]> certs = new ArrayList<>();
                for (String strCert : stringArray) {
                    byte[] bytes = Base64.decode(strCert, Base64.DEFAULT);
                    certs.add(bytes);
                }
                result.add(certs);
            }
        } finally {
            typedArray.recycle();
        }
        return result;
    }

    /**
     * Must be called with the parser on a start tag. Depth starts at 1, rises on each nested start
     * and falls on each end, and the method returns right after the matching end tag. For b inside
     * a, starting on a: b makes depth 2, b's end gives 1, and a's end gives 0.
     */
    public static void skipElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        int parsingSkipDepth = 1;
        while (parsingSkipDepth > 0) {
            switch (parser.next()) {
                case XmlPullParser.START_TAG:
                    parsingSkipDepth++;
                    break;
                case XmlPullParser.END_TAG:
                    parsingSkipDepth--;
            }
        }
    }
}
