// Stand-in for the game engine, which can't be had here.
package org.velritor.lime;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The engine's handle on a Haxe object: records every call that reaches Haxe,
 * in order, as "name" or "name(value)", and logs it under the tag "haxe".
 */
public class HaxeObject
{
	public final List<String> m_Calls = new ArrayList<String>();

	public Object call0 (String function)
	{
		return record(function);
	}

	public Object call1 (String function, Object arg0)
	{
		return record(function + "(" + arg0 + ")");
	}

	private Object record (String call)
	{
		m_Calls.add(call);
		Log.i("haxe", call);
		return null;
	}
}
