package com.evrilor.rprg;

/** Holds the permission names used for GCM. */
public final class Manifest {
	/**
	 * C2D_MESSAGE must equal the permission name the app declares for its package.
	 */
	public static final class permission {

		/** The Constant C2D_MESSAGE. */
		static public final String C2D_MESSAGE = "com.evrilor.rprg.permission.C2D_MESSAGE";
	}
}
