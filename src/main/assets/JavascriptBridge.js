// Injected after each page load: droidBridge.call(action, method, params, callback) wraps droid.event
// and hands callback the parsed answer that the app sends back later.
(function () {
    if (window.droidBridge) {
        return;
    }
    var seq = 0;
    window.droidBridge = {
        call: function (action, method, params, callback) {
            params = params || {};
            if (callback) {
                var name = '__droidCallback' + (seq++);
                window[name] = function (res) {
                    delete window[name];
                    callback(res === undefined ? res : JSON.parse(res));
                };
                params.callback = name;
            }
            var res = droid.event(JSON.stringify({action: action, method: method, params: params, callback: params.callback}));
            return res ? JSON.parse(res) : res;
        }
    };
})();
