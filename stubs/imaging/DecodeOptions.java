// Stand-in for the options Flutter's image decoder is given, under the name the code uses.
package imaging;

public final class DecodeOptions {
}
