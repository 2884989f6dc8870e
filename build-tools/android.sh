#!/usr/bin/env bash
# Helper called by Maven (maven-antrun-plugin); not meant to be run by hand.
#   android.sh unpack <dir-with-.aar/.apklib-files> <out-dir>
#       unzips every archive into <out-dir>/<file-name-without-extension>/
#   android.sh aapt <src/main> <unpacked-dir> <gen-dir> <out.ap_> <framework-res.apk>
#       runs Debian's aapt over src/main/res + every unpacked library's res dir and
#       writes R.java (app package + each library package) and a binary resource .ap_
#       (compiled manifest + resources.arsc + res/ + assets/) that Robolectric loads.
set -euo pipefail
cmd=$1; shift

extract() { # extract <archive> <dest-dir>
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then
    unzip -q -o "$1" -d "$2"
  else # the JDK's jar tool is always there when Maven runs
    local abs; abs=$(cd "$(dirname "$1")" && pwd)/$(basename "$1")
    (cd "$2" && jar xf "$abs")
  fi
}

case "$cmd" in
unpack)
  in=$1; out=$2
  mkdir -p "$out"
  shopt -s nullglob
  for f in "$in"/*.aar "$in"/*.apklib; do
    name=$(basename "$f"); name=${name%.*}
    # re-unpack only when the archive is newer than the unpacked copy
    if [ ! -d "$out/$name" ] || [ "$f" -nt "$out/$name" ]; then
      rm -rf "$out/$name"
      extract "$f" "$out/$name"
      touch "$out/$name"
    fi
  done
  ;;
aapt)
  main=$1; aars=$2; gen=$3; apk=$4; fw=$5
  resargs=(-S "$main/res")       # first -S wins: the app's own res overrides libraries
  assetargs=()
  if [ -d "$main/assets" ]; then assetargs+=(-A "$main/assets"); fi
  pkgs=()
  shopt -s nullglob
  for d in "$aars"/*/; do
    d=${d%/}
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resargs+=(-S "$d/res"); fi
    if [ -d "$d/assets" ] && [ -n "$(ls -A "$d/assets")" ]; then assetargs+=(-A "$d/assets"); fi
    if [ -f "$d/AndroidManifest.xml" ]; then
      p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
      if [ -n "$p" ]; then pkgs+=("$p"); fi
    fi
  done
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  rm -rf "$gen"; mkdir -p "$gen" "$(dirname "$apk")"
  echo "aapt: $(( ${#resargs[@]} / 2 )) res dirs, $(( ${#assetargs[@]} / 2 )) asset dirs, extra packages: $extra"
  aapt package -f -m --auto-add-overlay \
    -M "$main/AndroidManifest.xml" \
    -I "$fw" \
    -J "$gen" \
    -F "$apk" \
    "${assetargs[@]}" \
    "${resargs[@]}" \
    --extra-packages "$extra"
  # the app keeps its own Manifest.java for its declared permission
  rm -f "$gen"/com/ixrilix/flight/Manifest.java
  ;;
*)
  echo "unknown command $cmd" >&2; exit 2;;
esac
