/*
 * Value object for one long read from the nextRequestWaitMillis field of a JSON reply. Equality,
 * hashing and the text form depend on that long alone, and the static a builds an instance from a
 * reader.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

public final class LogResponse {
    public final long nextRequestWaitMillis;

    public LogResponse(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) {
            return true;
        } else {
            if (other instanceof LogResponse) {
                LogResponse response = (LogResponse) other;
                if (this.nextRequestWaitMillis == response.nextRequestWaitMillis) {
                    return true;
                }
            }

            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Folds the high 32 bits into the low ones and XORs the result with 1000003, so a value of
        // 5 hashes to 1000006.
        return (int)(this.nextRequestWaitMillis >>> 32 ^ this.nextRequestWaitMillis) ^ 1000003;
    }

    @Override
    public final String toString() {
        return ViewUtils2.appendLong(new StringBuilder("LogResponse{nextRequestWaitMillis="), this.nextRequestWaitMillis, "}");
    }

    public static LogResponse a(BufferedReader reader) throws IOException {
        JsonReader jsonReader = new JsonReader(reader);
        try {
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                // Returns on the first matching field and accepts either a JSON number or a
                // numeric string; a string that is not a number throws NumberFormatException.
                // Other fields are skipped.
                if (jsonReader.nextName().equals("nextRequestWaitMillis")) {
                    if (jsonReader.peek() == JsonToken.STRING) {
                        long parsed = Long.parseLong(jsonReader.nextString());
                        return new LogResponse(parsed);
                    }
                    long value = jsonReader.nextLong();
                    return new LogResponse(value);
                }
                jsonReader.skipValue();
            }
            // Reached when the object ends without the field. The finally block closes the reader
            // on every path.
            throw new IOException("Response is missing nextRequestWaitMillis field.");
        } finally {
            jsonReader.close();
        }
    }
}
