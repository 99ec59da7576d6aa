package unnamed;

// Node variant whose content is rendered as a CDATA section
public final class CdataText extends ContentNode {

        @Override
        public final String toString() {
            // Content is placed between the CDATA markers as is, without escaping.
            return "<![CDATA[" + content.asText() + "]]>";
        }
    }
