/*
 * Firebase value encoder whose behavior is picked by the encoder code: 0 rejects the value with an
 * EncodingException naming its class, and 1 writes a Map.Entry into a ValueWriter as a key field
 * and a value field.
 */
package unnamed;

import com.google.firebase.encoders.EncodingException;

import java.io.IOException;
import java.util.Map;

public final class MapEntryEncoder implements ValueEncoder{

    public final int encoder;

    public MapEntryEncoder(int encoder){
        this.encoder = encoder;
    }

    @Override
    public final void encode(Object value, Object context) throws IOException {
        switch(encoder){
            case 0:{
                throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
            }
            case 1:{
                Map.Entry localEntry = (Map.Entry)value;
                ValueWriter encoderContext = (ValueWriter)context;
                encoderContext.add(FieldNames.keyField, localEntry.getKey());
                encoderContext.add(FieldNames.valueField, localEntry.getValue());
                return;
            }
        }
        // Any other code also lands here and throws.
        throw new EncodingException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    }
}
