// Stand-in for a shrunk animation library's animator listener: d(a) is the end callback.
package com.a.a;

public interface b {
	void a(a animation);

	void b(a animation);

	void c(a animation);

	void d(a animation);
}
