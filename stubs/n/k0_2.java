// Stand-in under the name the code uses for two Play services / Firebase objects that are only
// passed on: the ClientSettings of a GmsClient and Firebase Messaging's GmsRpc.
package n;

public final class k0_2 {
}
