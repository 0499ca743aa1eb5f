/*
 * Declares a single pair object with a source and a target; either setter may throw
 * ReadOnlyException, and contains tests an argument array, declaring InvalidArgumentException.
 */
package org.norrilix.om;

import org.norrilix.om.exception.InvalidArgumentException;
import org.norrilix.om.exception.ReadOnlyException;

public interface OMBinObject extends  OMObject {

    public void setSource (Object obj) throws  ReadOnlyException;

    public Object getSource ();

    public void setTarget (Object obj) throws  ReadOnlyException;

    public Object getTarget ();

    public boolean contains(Object args[]) throws  InvalidArgumentException;

}
