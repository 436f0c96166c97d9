/*
 * Gson type adapter for TangramBody. write emits one object holding a single fixed name/value pair
 * whatever the body contains, and prints any IOException instead of rethrowing it. read returns
 * null without consuming input.
 */
package cn.norvero.bdlsspace.modules.main.newview.tangram;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class TangramBodyAdapter extends TypeAdapter<TangramBody>{
    @Override
    public void write(JsonWriter jsonWriter, TangramBody tangramBody) {
        try {
            tangramBody.getClass().getAnnotations();
            jsonWriter.beginObject();
            jsonWriter.name("sasa").value("0000");
            jsonWriter.endObject();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    @Override
    public TangramBody read(JsonReader jsonReader) throws IOException {
        return null;
    }
}
