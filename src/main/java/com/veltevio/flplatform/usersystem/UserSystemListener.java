/*
 * Lazily created singleton that reuses one instance once it exists, holding a USAction in
 * mInterface.
 */
package com.veltevio.flplatform.usersystem;

public class UserSystemListener
{
	private static UserSystemListener sListener = null;
	protected UserSystemConfig.USAction mInterface;

	public static UserSystemListener getInstance()
	{
		if (sListener == null)
		{
			sListener = new UserSystemListener();
		}

		return sListener;
	}
}
