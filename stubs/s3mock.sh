#!/usr/bin/env bash
# Stand-in for the cloud object store: S3Mock, an S3-compatible server, fetched with Maven and started on
# http://localhost:9090 with the buckets that the settings and tests use. Its process id goes to stubs/target/s3mock.pid.
set -e
cd "$(dirname "$0")"
curl -s -o /dev/null localhost:9090 && exit 0
mvn -q -B dependency:copy -Dartifact=com.adobe.testing:s3mock:3.12.0:jar:exec -DoutputDirectory=target
java -jar target/s3mock-3.12.0-exec.jar --http.port=9090 --server.port=0 \
  --com.adobe.testing.s3mock.domain.initialBuckets=yd-oss,yd-oss-other > target/s3mock.log 2>&1 &
echo $! > target/s3mock.pid
for i in $(seq 60); do curl -s -o /dev/null localhost:9090 && exit 0; sleep 1; done
echo "S3Mock 未能启动, 见 stubs/target/s3mock.log" >&2
exit 1
