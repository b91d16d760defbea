/*
 * Replacement for kSOAP2's SoapObject, which no registry serves: only the members that
 * ThreadConexao uses. An element with its named properties, in order; a property is a String or a
 * nested SoapObject.
 */
package org.ksoap2.serialization;

import java.util.Vector;

public class SoapObject {

    final String namespace;
    final String name;
    final Vector names = new Vector();
    final Vector values = new Vector();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.addElement(name);
        values.addElement(value);
        return this;
    }

    public int getPropertyCount() {
        return values.size();
    }

    public Object getProperty(int index) {
        return values.elementAt(index);
    }

    /** "name{prop=value; prop=value; }" */
    public String toString() {
        StringBuffer text = new StringBuffer(name).append('{');
        for (int i = 0; i < values.size(); i++) {
            text.append(names.elementAt(i)).append('=').append(values.elementAt(i)).append("; ");
        }
        return text.append('}').toString();
    }
}
