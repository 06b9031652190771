/*
 * Holds one message from a network analysis service as an integer type plus a text description,
 * built either directly or by reading a JSON object in fromJson. equals, hashCode and toString all
 * use both fields, so two messages are equal only when type and description both match.
 */
package com.esri.core.tasks.ags.na;

import com.esri.core.internal.util.JsonUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * A message returned from a network analysis service.
 */
@Deprecated
public class NAMessage {

  // class attributes
  private int type;
  private String description = null;

  /**
   * Default constructor.
   */
  public NAMessage() {
  }

  public NAMessage(int type, String description) {
    this.type = type;
    this.description = description;
  }

  /**
   * Create an object from JSON
   * 
   * @param jp the parser
   * @return the parsed message or null
   * @throws JsonParseException
   */
  public static NAMessage fromJson(JsonParser jp) throws JsonParseException {

    // Stays null when the parser is not at an object start, so callers get null rather than an
    // empty message.
    NAMessage msg = null;

    try {
      if (JsonUtil.isObjectStart(jp)) {
        msg = new NAMessage();

        String field = null;
        // Each pass reads a field name, then advances onto its value; the loop ends at the
        // object's closing token.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
          field = jp.getCurrentName();
          jp.nextToken();

          if ("type".equals(field)) {
            msg.type = jp.getIntValue();
          } else if ("description".equals(field)) {
            msg.description = jp.getText();
          } else {
            // Unknown fields are skipped whole, so nested objects or arrays are not misread as
            // further fields.
            jp.skipChildren();
          }
        }
      }
    } catch (JsonParseException e) {
      throw e;
    } catch (IOException e) {
      // Other I/O failures are wrapped with the parser's current location, so callers only handle
      // JsonParseException.
      throw new JsonParseException(e.getMessage(), jp.getCurrentLocation(), e);
    }

    return msg;
  }

  @Override
  public boolean equals(Object obj) {
    if (this != obj) {
      if (obj == null) {
        return false;
      } else if (getClass() != obj.getClass()) {
        return false;
      } else {
        final NAMessage other = (NAMessage) obj;
        if (description == null) {
          if (other.description != null) {
            return false;
          }
        } else if (!description.equals(other.description)) {
          return false;
        }

        if (type != other.type) {
          return false;
        } else {
          return true;
        }
      }
    } else {
      return true;
    }
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @return the type
   */
  public int getType() {
    return type;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result
        + ((description == null) ? 0 : description.hashCode());
    // Example: a null description with type 2 gives 31 * (31 * 1 + 0) + 2 = 963.
    result = prime * result + type;
    return result;
  }

  @Override
  public String toString() {
    return "NAMessage [type=" + type + ", description=" + description + "]";
  }
}
