/*
 * Injected into each page the captive login's WebView finishes loading. It adds jQuery 1.7.1 from
 * the address CaptiveWebLoginActivity serves from its assets (jquery.1.7.1.min.js), then tells the
 * activity, which runs the portal's script (Android.jQueryLoaded -> getCallbacks).
 */
(function () {
    var script = document.createElement('script');
    script.type = 'text/javascript';
    script.src = '//ajax.googleapis.com/ajax/libs/jquery/1.7.1/jquery.min.js';
    script.onload = function () {
        Android.jQueryLoaded();
    };
    document.getElementsByTagName('head')[0].appendChild(script);
})();
