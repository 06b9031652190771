package com.esri.core.tasks.ags.na;

import java.io.IOException;

import com.esri.core.internal.util.JsonUtils;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Structure that specifies the parameters of a restriction attribute.
 */
@Deprecated
public class AttributeParameterValue {

	private String attributeName;
	private String parameterName;
	private String value;

	/**
	 * creates an empty attribute parameter instance.
	 */
	public AttributeParameterValue() {

	}

	/**
	 * creates an attribute parameter instance.
	 * 
	 * @param attributeName
	 *            the name of the attribute to which the parameter is
	 *            associated.
	 * @param parameterName
	 *            the name of the parameter.
	 * @param value
	 *            A defined value for the parameter.
	 * */
	public AttributeParameterValue(String attributeName, String parameterName,
			String value) {
		super();
		this.attributeName = attributeName;
		this.parameterName = parameterName;
		this.value = value;
	}

	/**
	 * Returns null unless JsonUtils.isPresent accepts the parser's current position. Otherwise it
	 * reads field/value pairs until the object's END_OBJECT, leaving the parser on that token.
	 */
	public static AttributeParameterValue fromJson(JsonParser jp) {
		AttributeParameterValue attributeParameterValue = null;
		try {
		if (JsonUtils.isPresent(jp)) {
			attributeParameterValue = new AttributeParameterValue();
			while (jp.nextToken() != JsonToken.END_OBJECT) {
				String fieldname = jp.getCurrentName();
				// This steps from the field name to its value token, so getText below reads the
				// value and not the name.
				jp.nextToken();
				if ("attributeName".equals(fieldname)) {
					attributeParameterValue.attributeName = jp.getText();
				} else if ("parameterName".equals(fieldname)) {
					attributeParameterValue.parameterName = jp.getText();
				} else if ("value".equals(fieldname)) {
					attributeParameterValue.value = jp.getText();
				} else {
					// Unknown fields are skipped whole. A nested object or array therefore cannot
					// be mistaken for the end of this object.
					jp.skipChildren();
				}
			}
		}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return attributeParameterValue;
	}

	/**
	 * 
	 * @param o
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null)
			return false;
		if (getClass() != o.getClass())
			return false;
		AttributeParameterValue other = (AttributeParameterValue) o;

		// The three fields are compared null-safely, and two nulls count as equal. This matches
		// hashCode, which maps a null field to 0.
		if (attributeName == null) {
			if (other.attributeName != null)
				return false;
		} else if (!attributeName.equals(other.attributeName))
			return false;
		if (parameterName == null) {
			if (other.parameterName != null)
				return false;
		} else if (!parameterName.equals(other.parameterName))
			return false;
		if (value == null) {
			if (other.value != null)
				return false;
		} else if (!value.equals(other.value))
			return false;
		return true;
	}

	/**
	 * returns the name of the attribute to which the parameter is associated.
	 * 
	 * @return the name of the attribute to which the parameter is associated.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * returns the name of the parameter.
	 * 
	 * @return the name of the parameter.
	 */
	public String getParameterName() {
		return parameterName;
	}

	/**
	 * returns the defined value of the parameter.
	 * 
	 * @return the defined value of the parameter.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * 
	 * @see Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// The three fields are combined with multiplier 31, so objects equal under equals share a
		// hash. With all three fields null: 1*31=31, 31*31=961, 961*31=29791.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((attributeName == null) ? 0 : attributeName.hashCode());
		result = prime * result
				+ ((parameterName == null) ? 0 : parameterName.hashCode());
		result = prime * result + ((value == null) ? 0 : value.hashCode());
		return result;
	}

	/**
	 * sets then name of the attribute to which the parameter is associated.
	 * 
	 * @param attributeName
	 *            the name of the attribute to which the parameter is
	 *            associated.
	 * */
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * sets the name of the parameter.
	 * 
	 * @param parameterName
	 *            the name of the parameter.
	 */
	public void setParamterName(String parameterName) {
		this.parameterName = parameterName;
	}

	/**
	 * sets a defined value for the parameter.
	 * 
	 * @param value
	 *            A defined value for the parameter.
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
