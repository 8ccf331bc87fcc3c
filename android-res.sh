#!/usr/bin/env bash
# Run by Maven in generate-sources: brings the AndroidX AARs that the build copied to target/aar into the
# build. Their classes go to target/classes (the test-only ones to target/test-classes); their resources and
# ours go through Debian's aapt into the R classes and target/resources.apk, which Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/target"
res=() pkgs=()
for aar in aar/*/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  dest=classes; [[ $aar == aar/test/* ]] && dest=test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
  done
  if [ -d "$dir/res" ]; then
    # Debian's framework-res predates API 31: it knows neither <id> nor android:lStar.
    find "$dir/res" -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
      -e '/<attr name="android:lStar"/d' {} +
    res+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf gen && mkdir gen
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J gen -F resources.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
javac -nowarn -d classes $(find gen -name R.java)
mkdir -p test-classes/com/android/tools
echo "android_resource_apk=$PWD/resources.apk" > test-classes/com/android/tools/test_config.properties
