package com.cytevia.loggerfs;

public final class R
{
	private R()
	{
	}

	public static final class raw
	{
		public static final int ormlite_config = 0x7f0e0000;

		private raw()
		{
		}
	}

	public static final class string
	{
		public static final int app_name = 0x7f0f0025;

		private string()
		{
		}
	}
}
