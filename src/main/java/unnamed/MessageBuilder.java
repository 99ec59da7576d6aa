/*
 * Collects changes in a mutable message and hands it out through buildPartial or build, using the
 * schema registry to merge, parse, freeze and check messages. isBuilt records that the current
 * instance has been frozen. Every merge then runs copyOnWrite first and clears the flag, so a
 * message already handed out keeps its contents.
 */
package unnamed;

import com.google.android.gms.internal.measurement.g0;
import com.google.android.gms.internal.measurement.zzko;
import com.google.android.gms.internal.measurement.zzmm;

import java.io.IOException;

public abstract class MessageBuilder implements Cloneable {

    public final g0 defaultInstance;
    public g0 instance;
    public boolean isBuilt;



    public MessageBuilder(g0 defaultInstance) {
        this.defaultInstance = defaultInstance;
        instance = (g0) defaultInstance.k(4);
        isBuilt = false;
    }




    /**
     * Calling clone freezes this builder's instance through buildPartial, so the next merge on
     * this builder works on a copy.
     */
    @Override
    public final MessageBuilder clone() {
        MessageBuilder builder = (MessageBuilder) defaultInstance.k(5);
        builder.mergeFrom(buildPartial());
        return builder;
    }

    public final void mergeFrom(g0 message) {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).mergeFrom(instance, message);
    }

    /**
     * Parses bytes 0 to length of data. An IndexOutOfBoundsException during parsing becomes the
     * zzko from zzko.c(), and an IOException is passed to RuntimeErrors.raise instead of being
     * thrown.
     */
    public final void mergeFromBytes(byte[] data, int length, ExtensionLookup extensionRegistry)
            throws zzko {
        if (isBuilt) {
            copyOnWrite();
            isBuilt = false;
        }
        try {
            SchemaRegistry.INSTANCE.schemaFor(instance.getClass()).mergeFromBytes(instance, data, 0,  length, new DecoderRegisters(extensionRegistry));
        } catch (zzko e) {
            throw e;
        } catch (IndexOutOfBoundsException e) {
            throw zzko.c();
        } catch (IOException e) {
            RuntimeErrors.raise("Reading from byte array should not throw IOException.", e);
        }
    }


    /**
     * The byte from result.k(1) decides the outcome: 1 returns the result, 0 throws, and any other
     * value asks the schema isInitialized, calls result.k(2) and returns only when initialized.
     */
    public final g0 build() {
        g0 result = buildPartial();
        byte initializedState = (Byte) result.k(1);
        if (initializedState != 1) {
            if (initializedState != 0) {
                boolean initialized = SchemaRegistry.INSTANCE.schemaFor(result.getClass()).isInitialized(result);
                result.k(2);
                if (initialized) {
                    return result;
                }
            }
            throw new zzmm("Message was missing required fields.  (Lite runtime could not determine which fields were missing).");
        }
        return result;
    }



    public final g0 buildPartial() {
        if (isBuilt) {
            return instance;
        }

        g0 message = instance;
        SchemaRegistry.INSTANCE.schemaFor(message.getClass()).makeImmutable(message);
        isBuilt = true;
        return instance;
    }


    public final void copyOnWrite() {
        g0 newInstance = (g0) instance.k(4);
        SchemaRegistry.INSTANCE.schemaFor(newInstance.getClass()).mergeFrom(newInstance, instance);
        instance = newInstance;
    }
}
