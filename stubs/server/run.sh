# Stand-in for the VPN list and file host: serves list.json and the config, key and flag files beside it
# at the app's base_url (src/main/res/values/strings.xml), which the links in list.json name too.
cd "$(dirname "$0")" && exec python3 -m http.server 8089 --bind 127.0.0.1
