/*
 * Converts between java.util.Date values and the text of SOAP xsd:dateTime elements for ksoap2.
 * Once register has added the mapping to an envelope, that envelope hands each dateTime element to
 * readInstance, which parses its text with IsoDate in DATE_TIME form. It hands each Date to
 * writeInstance, which writes it back in that same form.
 */
package com.hk.braneno.poemsMobileFX.Common;

import java.io.IOException;
import java.util.Date;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MarshalDate implements Marshal {

    /**
     * Holds the same value as Date.class, and the mapping is keyed on this exact class.
     */
    public static Class DATE_CLASS= (new Date()).getClass();

    @Override
    public Object readInstance(XmlPullParser parser, String namespace, String name,
                               PropertyInfo expected) throws IOException, XmlPullParserException {
        // nextText reads the element's text and leaves the parser on its end tag.
        String dateString = parser.nextText();

        return IsoDate.stringToDate(dateString, IsoDate.DATE_TIME);
    }

    @Override
    public void register(SoapSerializationEnvelope envelope) {
        envelope.addMapping(envelope.xsd, "dateTime", DATE_CLASS, this);
    }

    @Override
    public void writeInstance(XmlSerializer writer, Object obj) throws IOException {
        Date date=(Date)obj;
        IsoDate.dateToString(date,IsoDate.DATE_TIME);
        writer.text(IsoDate.dateToString(date,IsoDate.DATE_TIME));
    }
}
