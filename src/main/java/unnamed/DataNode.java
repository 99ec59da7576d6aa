/*
 * Leaf node named "#data" whose outer HTML is its raw core value, written without regard to output
 * options; clone and copyNode both return the DataNode produced by the superclass copy.
 */
package unnamed;

public final class DataNode extends LeafNode {
    @Override
    public final String nodeName() {
        return "#data";
    }

    @Override
    public final Object clone() {
        return (DataNode) super.copyNode();
    }

    @Override
    public final org.jsoup.nodes.d copyNode() {
        return (DataNode) super.copyNode();
    }

    @Override
    public final void writeOuterHtml(OutputTarget output, OutputOptions options) {
        // The options argument is ignored, and the stored value goes straight to the output.
        output.append(coreValue());
    }

    public DataNode(String str) {
        super(str);
    }
}
