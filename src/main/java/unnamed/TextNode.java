/*
 * Text node for jsoup: its node name is "#text", and cloning returns a TextNode.
 */
package unnamed;

public class TextNode extends nh0 {

    @Override
    public Object clone() {
        return this.I_2();
    }

    @Override
    public final String toString() {
        return this.y();
    }


    @Override
    public String v() {
        return "#text";
    }

    @Override
    public void z(final MathUtil sb, final ow outputSettings) {
        org.jsoup.nodes.b.c(sb, this.G(), outputSettings, 1);
    }

    /**
     * Calls super.m_3 explicitly, so the m_3 override that returns I_2 does not recurse.
     */
    public TextNode I_2() {
        return (TextNode) super.m_3();
    }

    @Override
    public org.jsoup.nodes.d m_3() {
        return I_2();
    }



    public TextNode(final String s) {
        super(s);
    }


    /**
     * True only when sb is non-empty and ends in a space. An empty builder gives false without
     * calling charAt.
     */
    public static boolean J(final StringBuilder sb) {
        return sb.length() != 0 && sb.charAt(sb.length() - 1) == ' ';
    }
}
