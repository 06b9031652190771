package com.esri.core.tasks.ags.geocode;

import com.esri.core.internal.util.JsonUtil;
import com.esri.core.io.EsriServiceException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Provides information about a field, including the name of the field, the data type, as well as an alias and a flag
 * to indicate whether the field is required.
 */
@Deprecated
public class LocatorFieldInfo {

    /**
     * Reads one field object and throws EsriServiceException unless the parser is at an object
     * start. Unknown members are skipped. Members that are absent leave name, alias and type null
     * and required false.
     */
    static LocatorFieldInfo fromJson(JsonParser jp) throws JsonParseException {
        if (!JsonUtil.isObjectStart(jp))
            throw new EsriServiceException("This response cannot be parsed.");

        LocatorFieldInfo res = new LocatorFieldInfo();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String name = jp.getCurrentName();
            jp.nextToken();

            if ("name".equals(name)) {
                res.name = jp.getText();
            } else if ("alias".equals(name)) {
                res.alias = jp.getText();
            } else if ("required".equals(name)) {
                // getBooleanValue throws JsonParseException if "required" is not a JSON true or
                // false.
                res.required = jp.getBooleanValue();
            } else if ("type".equals(name)) {
                res.type = jp.getText();
            } else {
                jp.skipChildren();
            }
        }

        return res;
    }

    private String alias;

    private String name;

    private boolean required;

    private String type;

    /**
     * Get the field alias. The alias is defined for human presentation.
     */
    public String getAlias() {
        return this.alias;
    }

    /**
     * Get the field name. The name is used to access field values in result attributes.
     */
    public String getName() {
        return this.name;
    }

    /**
     * Get field type. Type defines the kind of the values stored in the field.
     */
    public String getType() {
        return this.type;
    }

    /**
     * Get the flag indicating whether the field is necessary to perform address search.
     */
    public boolean isRequired() {
        return this.required;
    }

    @Override
    public String toString() {
        // Example output: "LocatorFieldInfo [alias=City, name=City, required=false,
        // type=esriFieldTypeString]".
        return "LocatorFieldInfo [alias=" + this.alias + ", name=" + this.name + ", required=" + this.required
                + ", type=" + this.type + "]";
    }

}
