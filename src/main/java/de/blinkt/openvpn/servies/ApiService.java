/*
 * Retrofit endpoint: a GET of list.json relative to the base URL, parsed into a ListVPN.
 */
package de.blinkt.openvpn.servies;

import de.blinkt.openvpn.models.ListVPN;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface ApiService {

    @GET("list.json")
    Observable<ListVPN> getListVPN();
}
