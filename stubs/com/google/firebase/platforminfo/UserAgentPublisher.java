// Stand-in for Firebase's user-agent publisher interface.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {
    String getUserAgent();
}
