package forecast.code.weather.appworks;

/**
 * Holds the package name of this application.
 */

public interface PackageInfo {
	 /**
	  * Resolved at class load from this interface's own package, so it follows a package rename.
	  */
	 String PACKAGE_NAME = PackageInfo.class.getPackage().getName();
}
