#!/usr/bin/env bash
# Makes Android libraries (.aar) usable by plain Maven.
#  1. installs a tiny build extension (one components.xml, no code) that maps dependency type "aar"
#     to file extension "jar" and puts it on the classpath;
#  2. for every G:A:V.jar that Maven then cannot find, downloads G:A:V.aar and stores its
#     classes.jar as G:A:V.jar in the local repository.
# Run it before `mvn test`; it is idempotent and quick once everything is there.
set -euo pipefail
cd "$(dirname "$0")/.."
REPO="${MAVEN_REPO:-$HOME/.m2/repository}"
MVN="mvn -B -q"
EXT_GAV=local.build:aar-as-jar:1
work=target/aar-deps; mkdir -p "$work"

if [ ! -f "$REPO/local/build/aar-as-jar/1/aar-as-jar-1.jar" ]; then
  mkdir -p "$work/ext/META-INF/plexus"
  cat > "$work/ext/META-INF/plexus/components.xml" <<'XML'
<component-set><components><component>
  <role>org.apache.maven.artifact.handler.ArtifactHandler</role>
  <role-hint>aar</role-hint>
  <implementation>org.apache.maven.artifact.handler.DefaultArtifactHandler</implementation>
  <configuration>
    <type>aar</type><extension>jar</extension><packaging>aar</packaging>
    <language>java</language><addedToClasspath>true</addedToClasspath>
  </configuration>
</component></components></component-set>
XML
  (cd "$work/ext" && jar cf ../aar-as-jar-1.jar META-INF)
  (cd "$work" && $MVN install:install-file -Dfile=aar-as-jar-1.jar -DgroupId=local.build \
       -DartifactId=aar-as-jar -Dversion=1 -Dpackaging=jar)
fi

for pass in 1 2 3 4 5; do
  if $MVN dependency:resolve -DincludeScope=test >"$work/resolve.log" 2>&1; then
    echo "aar-deps: all dependencies resolve"; exit 0
  fi
  missing=$(grep -oE 'could not be resolved: .*' "$work/resolve.log" | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:jar:[A-Za-z0-9_.-]+' | sort -u || true)
  if [ -z "$missing" ]; then cat "$work/resolve.log"; exit 1; fi
  echo "aar-deps: pass $pass: $(echo "$missing" | wc -l) jars to make from aars"
  { echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>local.build</groupId><artifactId>aar-fetch</artifactId><version>1</version><dependencies>'
    for c in $missing; do IFS=: read -r g a _ v <<<"$c"
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done
    echo '</dependencies></project>'; } > "$work/fetch-pom.xml"
  $MVN -f "$work/fetch-pom.xml" dependency:resolve >"$work/fetch.log" 2>&1 || { cat "$work/fetch.log"; exit 1; }
  for c in $missing; do IFS=: read -r g a _ v <<<"$c"
    d="$REPO/${g//.//}/$a/$v"
    unzip -p "$d/$a-$v.aar" classes.jar > "$d/$a-$v.jar.tmp" && mv "$d/$a-$v.jar.tmp" "$d/$a-$v.jar"
  done
done
echo "aar-deps: still unresolved after 5 passes"; cat "$work/resolve.log"; exit 1
