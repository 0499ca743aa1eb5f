/*
 * Supplies JavaBeans introspection for XDBean, using SimpleBeanInfo's defaults unchanged.
 */
package org.lanvevel.beans;

import java.beans.SimpleBeanInfo;

public class XDBeanBeanInfo extends SimpleBeanInfo {
}
