/*
 * Declares an empty final class with no members.
 */
package forecast.code.weather.appworks;

public final class ResourceStub {
}
