// Stand-in for the ksoap2 library (not served by any registry), written for this project from
// its callers and the SOAP 1.1 specification. Only the members the app uses.
package org.ksoap2.serialization;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Writes the output SoapObject as the Body's operation element and reads the reply's response
 * element. With dotNet set (the form ASP.NET services take) the parameters are elements in the
 * operation's namespace without xsi:type; otherwise they are unqualified and carry xsi:type.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

    public boolean dotNet;

    private final Map<Class<?>, Object[]> mappings = new LinkedHashMap<Class<?>, Object[]>();

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** Values of clazz are written by marshal, typed namespace:name. */
    public void addMapping(String namespace, String name, Class clazz, Marshal marshal) {
        mappings.put(clazz, new Object[] {namespace, name, marshal});
    }

    /**
     * The result of the call: the response element's one child (a SoapPrimitive for text, a
     * SoapObject for structured or empty content, null for xsi:nil), a List for several children,
     * null for none. A Fault reply is thrown.
     */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        List<PropertyInfo> results = ((SoapObject) bodyIn).properties;
        if (results.isEmpty()) {
            return null;
        }
        if (results.size() == 1) {
            return results.get(0).value;
        }
        List<Object> values = new ArrayList<Object>();
        for (PropertyInfo info : results) {
            values.add(info.value);
        }
        return values;
    }

    @Override
    protected void writeBody(XmlSerializer writer) throws IOException {
        SoapObject operation = (SoapObject) bodyOut;
        writer.setPrefix(dotNet ? "" : "n0", operation.namespace);
        writer.startTag(operation.namespace, operation.name);
        String namespace = dotNet ? operation.namespace : "";
        for (PropertyInfo info : operation.properties) {
            writer.startTag(namespace, info.name);
            writeValue(writer, info);
            writer.endTag(namespace, info.name);
        }
        writer.endTag(operation.namespace, operation.name);
    }

    private void writeValue(XmlSerializer writer, PropertyInfo info) throws IOException {
        Object value = info.value;
        if (value == null) {
            writer.attribute(xsi, "nil", "true");
            return;
        }
        Class<?> type = info.type instanceof Class ? (Class<?>) info.type : value.getClass();
        Object[] mapping = mappings.get(type);
        if (mapping == null) {
            mapping = mappings.get(value.getClass());
        }
        if (mapping != null) {
            writeType(writer, (String) mapping[0], (String) mapping[1]);
            ((Marshal) mapping[2]).writeInstance(writer, value);
            return;
        }
        if (!(value instanceof CharSequence || value instanceof Number || value instanceof Boolean
                || value instanceof Character)) {
            throw new RuntimeException("Cannot serialize: " + value);
        }
        writeType(writer, xsd, schemaType(type, value));
        writer.text(value.toString());
    }

    private void writeType(XmlSerializer writer, String namespace, String name) throws IOException {
        if (!dotNet) {
            writer.attribute(xsi, "type", writer.getPrefix(namespace, true) + ":" + name);
        }
    }

    private static String schemaType(Class<?> type, Object value) {
        if (type == Integer.class || type == int.class) return "int";
        if (type == Long.class || type == long.class) return "long";
        if (type == Boolean.class || type == boolean.class) return "boolean";
        if (type == Double.class || type == double.class) return "double";
        if (type == Float.class || type == float.class) return "float";
        if (type == Short.class || type == short.class) return "short";
        if (type == Byte.class || type == byte.class) return "byte";
        if (type == String.class) return "string";
        return type == value.getClass() ? "string" : schemaType(value.getClass(), value);
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = read(parser, parser.getNamespace(), parser.getName());
    }

    /** Reads the element the parser stands on, up to its END_TAG. */
    private Object read(XmlPullParser parser, String namespace, String name)
            throws IOException, XmlPullParserException {
        String type = parser.getAttributeValue(xsi, "type");
        if (type != null) {
            int colon = type.indexOf(':');
            name = type.substring(colon + 1);
            namespace = parser.getNamespace(colon > 0 ? type.substring(0, colon) : "");
        }
        boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
        SoapObject object = null;
        StringBuilder text = new StringBuilder();
        int event;
        while ((event = parser.next()) != XmlPullParser.END_TAG) {
            if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (event == XmlPullParser.START_TAG) {
                if (object == null) {
                    object = new SoapObject(namespace, name);
                }
                object.addProperty(parser.getName(), read(parser, null, "anyType"));
            } else if (event == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        if (nil) {
            return null;
        }
        if (object == null && text.length() > 0) {
            return new SoapPrimitive(namespace, name, text.toString());
        }
        return object != null ? object : new SoapObject(namespace, name);
    }
}
