#!/bin/bash
# Makes R for the app and for each library package that has resources, and the resource apk that
# Robolectric loads: Debian's aapt 1 against the framework resources it knows.
set -e
ROOT="$1"; T="$2"; AARS="$3"; FRAMEWORK="$4"
GEN="$T/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
args=(); pkgs=()
for d in "$AARS"/*/; do
  if [ -f "$d/package.txt" ]; then args+=(-S "$d/res"); pkgs+=("$(cat "$d/package.txt")"); fi
done
assets=(); [ -d "$ROOT/src/main/assets" ] && assets=(-A "$ROOT/src/main/assets")
pkgs+=(com.garvotor.epassbase)  # the identity SDK's resources live in src/main/res
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -J "$GEN" -M "$ROOT/src/main/AndroidManifest.xml" \
  -S "$ROOT/src/main/res" "${args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
  --extra-packages "$extra" -F "$T/resources.ap_"
# the tree holds the generated Manifest.java already
rm -f "$GEN/om/smartdot/mobile/platform/wk/Manifest.java"
