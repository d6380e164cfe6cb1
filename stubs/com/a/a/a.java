// Stand-in for a shrunk animation library's animator base type; the platform's animators do the work.
package com.a.a;

public abstract class a {
}
