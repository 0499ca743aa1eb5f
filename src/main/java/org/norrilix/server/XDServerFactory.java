package org.norrilix.server;

/**
 * --- Interface ---
 * XDServerFactory. Used to create objects related
 * to the server
 */
public interface XDServerFactory
{
	
}
