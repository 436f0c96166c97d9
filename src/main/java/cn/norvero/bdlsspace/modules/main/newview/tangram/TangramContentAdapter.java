/*
 * Gson type adapter that builds a TangramContent by reading one JSON object field by field,
 * copying six known keys through setters; write produces no output.
 */
package cn.norvero.bdlsspace.modules.main.newview.tangram;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class TangramContentAdapter extends TypeAdapter<TangramContent> {
    @Override
    public void write(JsonWriter jsonWriter, TangramContent tangramContent) {
        return;
    }

    @Override
    public TangramContent read(JsonReader jsonReader) throws IOException {
        TangramContent tangramContent = new TangramContent();
        jsonReader.beginObject();
        // Keys may arrive in any order. A repeated key overwrites the earlier value, and an
        // unknown key has its whole value skipped, nested objects included.
        while (jsonReader.hasNext()){
            switch (jsonReader.nextName()){
                case "id":
                    // nextInt also accepts a numeric string but throws when the value cannot be
                    // read as an int; nextString accepts strings and numbers, so a JSON null on
                    // any known key throws.
                    tangramContent.setId(jsonReader.nextInt());
                    break;
                case "title":
                    tangramContent.setTitle(jsonReader.nextString());
                    break;
                case "introduction":
                    tangramContent.setIntroduction(jsonReader.nextString());
                    break;
                case "url":
                    tangramContent.setUrl(jsonReader.nextString());
                    break;
                case "media_url":
                    tangramContent.setMediaUrl(jsonReader.nextString());
                    break;
                case "media_type":
                    tangramContent.setMediaType(jsonReader.nextString());
                    break;
                default:
                    jsonReader.skipValue();
                    break;
            }
        }
        jsonReader.endObject();
        return tangramContent;
    }
}
