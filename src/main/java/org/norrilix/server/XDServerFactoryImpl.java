/*
 * Empty factory whose only behaviour is reporting its runtime class name as its string form.
 */
package org.norrilix.server;

/**
 * --- Class ---
 * XDServerFactoryImpl
 */
public class XDServerFactoryImpl implements XDServerFactory
{

  //--- String Representation ---

  /**
   * --- Method ---
   */
	public String JAVAclass()
	{
		return(getClass().getName());
	}

  /**
   * --- Method ---
   */
  public String toString()
  {
    return(JAVAclass());
  }

}
