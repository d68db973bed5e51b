// Stand-in for the Kotlin stdlib's Result under the name the code uses: value is the boxed result
// (a kotlin Result.Failure for a failure, otherwise the value itself).
package v4;

public final class Result {
    public final Object value;

    public Result(Object value) {
        this.value = value;
    }
}
