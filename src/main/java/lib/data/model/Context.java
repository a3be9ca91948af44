package lib.data.model;

import java.util.Hashtable;

/**
 * The application's string values, key to value, handed to every screen when it starts.
 */
public final class Context extends Hashtable
{
}
