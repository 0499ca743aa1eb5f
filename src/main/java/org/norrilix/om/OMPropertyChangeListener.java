/*
 * Adds an overload of propertyChange that takes the OM event type.
 */
package org.norrilix.om;

import java.beans.PropertyChangeListener;

public interface OMPropertyChangeListener extends PropertyChangeListener {
    public  void propertyChange (OMPropertyChangeEvent evt);
}
