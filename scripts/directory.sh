#!/usr/bin/env bash
# Starts a throwaway Active Directory (Samba AD DC, Debian packages) on 127.0.0.1:389 for the agent.
# Usage: scripts/directory.sh FOLDER   -> provisions the domain EXAMPLE.TEST in FOLDER, starts samba,
# and writes its pid to FOLDER/samba.pid. Installs samba first when it is missing (needs root).
set -euo pipefail
D=$(realpath -m "${1:?folder}")
if ! command -v samba >/dev/null || ! command -v samba-tool >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq samba samba-ad-dc >/dev/null
fi
if (exec 3<>/dev/tcp/127.0.0.1/389) 2>/dev/null; then echo "port 389 is already in use" >&2; exit 1; fi
rm -rf "$D"; mkdir -p "$D"
samba-tool domain provision --realm=EXAMPLE.TEST --domain=EXAMPLE --server-role=dc \
    --dns-backend=NONE --adminpass='Passw0rd!' --targetdir="$D" \
    --option="server services = ldap" --option="interfaces = lo" --option="bind interfaces only = yes" >/dev/null
C=$D/etc/smb.conf
sed -i '/^\[global\]/a \	ldap server require strong auth = no' "$C"
# Sample users: alice in Staff, bob in Engineers (nested in Staff), carol in Staff but disabled,
# dave in no mapped group.
samba-tool user add alice 'Alice#Pass1' --given-name=Alice --surname=Smith --mail-address=alice@example.test -s "$C" >/dev/null
samba-tool user add bob 'Bob#Pass1' --given-name=Bob --surname=Jones --mail-address=bob@example.test -s "$C" >/dev/null
samba-tool user add carol 'Carol#Pass1' --given-name=Carol --surname=White -s "$C" >/dev/null
samba-tool user add dave 'Dave#Pass1' --given-name=Dave --surname=Brown -s "$C" >/dev/null
samba-tool group add Staff -s "$C" >/dev/null
samba-tool group add Engineers -s "$C" >/dev/null
samba-tool group addmembers Staff alice,carol,Engineers -s "$C" >/dev/null
samba-tool group addmembers Engineers bob -s "$C" >/dev/null
samba-tool user disable carol -s "$C" >/dev/null
samba -s "$C" --foreground --no-process-group >"$D/samba.log" 2>&1 &
echo $! > "$D/samba.pid"
for _ in $(seq 1 60); do
    if (exec 3<>/dev/tcp/127.0.0.1/389) 2>/dev/null; then echo "directory ready (pid $(cat "$D/samba.pid"))"; exit 0; fi
    sleep 1
done
echo "directory did not start; see $D/samba.log" >&2
exit 1
