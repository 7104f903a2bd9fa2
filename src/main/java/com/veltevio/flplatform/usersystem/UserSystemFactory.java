/*
 * Reflectively creates the implementation named by the fixed class name through its no-arg
 * constructor. If the class is missing, can't be instantiated or isn't a UserSystemBase, the error
 * is printed and create returns null.
 */
package com.veltevio.flplatform.usersystem;

public class UserSystemFactory implements UserSystemConfig
{
    public final static String USERSYSTEM_IMPLEMENT_CLASS_NAME = "com.veltevio.afk.usersystem.UserSystem";

    public static UserSystemBase create()
	{
		UserSystemBase usersystem=null;
		try
		{
			Class<?> c = Class.forName(USERSYSTEM_IMPLEMENT_CLASS_NAME);
			usersystem = (UserSystemBase) c.newInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return usersystem;
	}

	
}
