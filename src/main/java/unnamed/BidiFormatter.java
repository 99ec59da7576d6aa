/*
 * Works out the bidirectional direction at the start and end of a text, and wraps text in Unicode
 * directional marks and embeddings for a left-to-right or right-to-left context. getEntryDirection
 * scans forward and getExitDirection scans backward with a BidiScanner, tracking how deeply
 * embedding and override characters are nested. unicodeWrap combines their results with
 * OptionValue checks to decide which marks to add around the input.
 */
package unnamed;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
    public static final BidiFormatter LTR_INSTANCE;
    public static final String LRM_MARK;
    public static final String RLM_MARK;
    public static final BidiFormatter RTL_INSTANCE;
    /**
     * Direction of the surrounding context; it decides whether unicodeWrap adds LRM or RLM marks
     * and whether it embeds the input.
     */
    public final boolean isRtl;

    static {
        final OptionValue defaultOption = OptionPresets.defaultOption;


        // Unicode left-to-right and right-to-left marks, which unicodeWrap adds before and after
        // the text.
        LRM_MARK = Character.toString('\u200e');
        RLM_MARK = Character.toString('\u200f');

        LTR_INSTANCE = new BidiFormatter(false);
        RTL_INSTANCE = new BidiFormatter(true);
    }

    public BidiFormatter(boolean rtl) {
        OptionValue option = OptionPresets.emptyOption;


        this.isRtl = rtl;

    }

    /** Direction at the start of the text: -1 left-to-right, 1 right-to-left, 0 unknown. */
    public static int getEntryDirection(CharSequence str) {
        final BidiScanner bidiScanner = new BidiScanner(str);

        // Set to the nesting depth of the first character that is neither boundary neutral nor a
        // format code. A value of 0 keeps the loop running, so non-strong content at depth 0 does
        // not stop the scan.
        int firstContentDepth = 0;

        // Direction of the most recent embedding or override; a pop resets it to 0.
        int direction = 0;

        int unresolvedDepth = 0;

        bidiScanner.position = 0;
        // Example: for "abc" the first character is left-to-right at depth 0, so the method
        // returns -1 at once. For an RLE followed by x, the RLE raises the depth to 1 with
        // direction 1, and x then sets firstContentDepth to 1. The loop ends and 1 is returned.
        // Empty text returns 0.
        while (bidiScanner.position < bidiScanner.length && firstContentDepth == 0) {
            final CharSequence text = bidiScanner.text;
            bidiScanner.lastChar = text.charAt(bidiScanner.position);
            final byte dir;
            if (Character.isHighSurrogate(bidiScanner.lastChar)) {
                final int codePoint = Character.codePointAt(text, bidiScanner.position);
                // A surrogate pair advances by two chars, so the directionality comes from the
                // whole code point.
                bidiScanner.position += Character.charCount(codePoint);
                dir = Character.getDirectionality(codePoint);
            } else {
                bidiScanner.position++;
                final char lastChar = bidiScanner.lastChar;
                // characters below U+0700 use the precomputed table
                dir = lastChar < '\u0700' ? BidiScanner.directionalityCache[lastChar] : Character.getDirectionality(lastChar);
            }
            switch (dir) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    // A strong character outside any embedding decides the answer; inside one,
                    // only its depth is recorded, and that ends the loop.
                    if (unresolvedDepth == 0) return -1;
                    firstContentDepth = unresolvedDepth;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    if (unresolvedDepth == 0) return 1;
                    firstContentDepth = unresolvedDepth;
                    break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                    ++unresolvedDepth;
                    direction = -1;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                    ++unresolvedDepth;
                    direction = 1;
                    break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                    --unresolvedDepth;
                    direction = 0;
                    break;
                default:
                    firstContentDepth = unresolvedDepth;
                    break;
            }
        }
        if (firstContentDepth != 0) {
            if (direction != 0) {
                return direction;
            }
            // When a pop has cleared direction, this walks back from the first content and returns
            // the direction of the embedding whose depth equals firstContentDepth. Pops met on the
            // way raise the depth again.
            while (bidiScanner.position > 0) {
                switch (bidiScanner.previousDirectionality()) {
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                    case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                        if (firstContentDepth == unresolvedDepth) return -1;
                        --unresolvedDepth;
                        break;
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                    case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                        if (firstContentDepth == unresolvedDepth) return 1;
                        --unresolvedDepth;
                        break;
                    case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT:
                        ++unresolvedDepth;
                        break;
                    default:
                        break;
                }

            }
        }
        return 0;
    }

    /** Direction at the end of the text: -1 left-to-right, 1 right-to-left, 0 unknown. */
    public static int getExitDirection(CharSequence str) {
        final BidiScanner bidiScanner = new BidiScanner(str);

        int unresolvedDepth = 0;

        int lastContentDepth = 0;

        // Scanning from the end inverts the nesting, so a pop opens a level and an embedding or
        // override closes one.
        bidiScanner.position = bidiScanner.length;
        while (bidiScanner.position > 0) {
            final byte dir = bidiScanner.previousDirectionality();
            switch (dir) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT: {
                    if (unresolvedDepth == 0) return -1;
                    // Only the first content depth met from the end is kept.
                    if (lastContentDepth == 0) lastContentDepth = unresolvedDepth;
                }
                break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC: {
                    if (unresolvedDepth == 0) return 1;
                    if (lastContentDepth == 0) lastContentDepth = unresolvedDepth;
                }
                break;
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE: {
                    // An embedding at the depth of the last content gives its direction. This
                    // includes an embedding met before any content at depth 0, which returns at
                    // once. Example: for x, RLE, a Hebrew letter, PDF, the pop raises the depth to
                    // 1, the letter records depth 1, and the RLE returns 1.
                    if (lastContentDepth == unresolvedDepth) return -1;
                }
                --unresolvedDepth;
                break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE: {
                    if (lastContentDepth == unresolvedDepth) return 1;
                }
                --unresolvedDepth;
                break;
                case Character.DIRECTIONALITY_POP_DIRECTIONAL_FORMAT: {
                    ++unresolvedDepth;
                }
                break;
                case Character.DIRECTIONALITY_BOUNDARY_NEUTRAL:
                    break;
                default:
                    // Any other directionality records the depth the way strong text does, but it
                    // never returns.
                    if (lastContentDepth == 0) lastContentDepth = unresolvedDepth;
                    break;
            }
        }
        // Reached when there is no strong character at depth 0 and no matching embedding; empty
        // text also ends here.
        return 0;
    }

    public SpannableStringBuilder unicodeWrap(CharSequence input) {
        final OptionValue defaultOption = OptionPresets.defaultOption;

        // Null input gives null, not an empty builder.
        if (input == null) return null;

        // The result of defaultOption.matches over the full length decides whether the input is
        // treated as right-to-left. That result also picks which preset is checked next.
        final boolean isRtlText = defaultOption.matches(input, input.length());
        final SpannableStringBuilder result = new SpannableStringBuilder();

        final OptionValue opposite = isRtlText ? (OptionPresets.emptyOptionInverted) : (OptionPresets.emptyOption);
        final boolean isKnownOpposite = opposite.matches(input, input.length());

        // An LTR formatter prepends LRM when the preset check passes or the text starts
        // right-to-left. An RTL formatter prepends RLM unless the check passes and the text does
        // not start left-to-right. getEntryDirection runs only when the check alone does not
        // settle it.
        if (!this.isRtl && (isKnownOpposite || (getEntryDirection(input) == 1))) {
            result.append(LRM_MARK);
        } else if (this.isRtl && (!isKnownOpposite || (getEntryDirection(input) == -1))) {
            result.append(RLM_MARK);
        }
        // Text whose direction differs from the context is enclosed in RLE or LRE and a closing
        // PDF. For example, right-to-left text with LTR_INSTANCE becomes RLE, input, PDF. Matching
        // text is appended as is.
        if (isRtlText != this.isRtl) {
            result.append(isRtlText ? '\u202b' : '\u202a');
            result.append(input);
            result.append('\u202c');
        } else {
            result.append(input);
        }


        final boolean isKnownOpposite2 = opposite.matches(input, input.length());

        // The trailing mark follows the same rules as the leading one but uses the exit direction.
        if (!this.isRtl && (isKnownOpposite2 || getExitDirection(input) == 1)) {
            result.append(LRM_MARK);
        } else if (this.isRtl && (!isKnownOpposite2 || getExitDirection(input) == -1)) {
            result.append(RLM_MARK);
        }
        return result;
    }
}
