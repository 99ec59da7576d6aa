/*
 * Appends one CharSequence to a TextJoiner, writing the joiner's separator before every element
 * except the first, so adding "a" then "b" with "," gives "a,b".
 */
package unnamed;

import java.util.function.BiConsumer;

public final class JoiningAppender implements BiConsumer {
    @Override
    public final void accept(Object thisObj, Object otherObj) {
        TextJoiner stringJoiner = (TextJoiner) thisObj;
        CharSequence elementObj = (CharSequence) ((CharSequence) otherObj);

        ToastUtil.checkNotNull(stringJoiner.builder);
        if (!stringJoiner.first) {
            stringJoiner.builder.append(stringJoiner.separator);
        }

        stringJoiner.builder.append(elementObj);
        stringJoiner.first = false;
    }
}
