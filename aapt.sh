#!/usr/bin/env bash
# Compiles src/main/res and the manifest into $1/resources.ap_ with aapt2, linked against framework-res ($2).
# The ids stay those of com.solvelio.ybzx.R: its constants become aapt2's --stable-ids file.
set -euo pipefail
cd "$(dirname "$0")"
out=$1 framework=$2
mkdir -p "$out"
awk '/public static final class/ { type = $5 }
     type != "styleable" && /public static final int [a-zA-Z_0-9]+ = [0-9]+;/ {
       sub(";", "", $7); printf "com.solvelio.ybzx:%s/%s = 0x%08x\n", type, $5, $7 }' \
  src/main/java/com/solvelio/ybzx/R.java > "$out/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$out/res.zip"
aapt2 link -o "$out/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
  --stable-ids "$out/stable-ids.txt" --auto-add-overlay "$out/res.zip"
