# Stand-in for the VPN list and file host: serves this folder at the app's base_url (strings.xml).
cd "$(dirname "$0")" && exec python3 -m http.server 8089 --bind 127.0.0.1
