// Stand-in for datatransport's BatchedLogRequest under the name the code uses.
package model;

public final class BatchedRequest {
}
