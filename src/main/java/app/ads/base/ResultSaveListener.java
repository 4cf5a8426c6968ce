package app.ads.base;

import android.content.Context;

import d.b.b.c.g.a.tr1;

/**
 * Passes the string from a successful result to tr1.g0. data must be a d.b.h.q.o, or the cast
 * throws.
 */
public final class ResultSaveListener implements d.b.b.c.k.f_2 {
	public final Context context;
	
	public ResultSaveListener(Context ctx) {
		context = ctx;
	}
	
	@Override
	public void onSuccess(Object data) {		
		// Extract the result string
		String jsonStr = ((d.b.h.q.o)data).a();

		tr1.g0(context, jsonStr);
	}
}
